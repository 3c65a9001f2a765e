/*
 * Saves the y of each touch-down that a tab's list intercepts into the owner's lastTouchY, the
 * point that onListTouch measures the next move from.
 */
package com.zallarix.widget.tabbar;

import android.view.MotionEvent;

import com.zallarix.widget.xlistview.LoadMoreListView;

class TabListTouchInterceptor implements LoadMoreListView.OnInterceptListener {
    
    final TabListSetupTask setupTask;
    
    TabListTouchInterceptor(TabListSetupTask task) {
        this.setupTask = task;
    }
    
    @Override
    public void onIntercept(MotionEvent event) {
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            setupTask.owner.lastTouchY = event.getY();
        }
    }
}
