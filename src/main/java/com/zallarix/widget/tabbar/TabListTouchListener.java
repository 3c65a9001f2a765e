/*
 * Hands every touch on a tab's list to the owning pager's onListTouch, whose result decides
 * whether the event counts as consumed.
 */
package com.zallarix.widget.tabbar;

import android.view.MotionEvent;
import android.view.View;

class TabListTouchListener implements View.OnTouchListener {

    final TabListSetupTask setupTask;

    TabListTouchListener(TabListSetupTask task) {
        this.setupTask = task;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return setupTask.owner.onListTouch(v, event);
    }
}
