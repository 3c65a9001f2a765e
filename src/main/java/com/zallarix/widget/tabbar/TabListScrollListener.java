/*
 * Scroll listener for one tab's list. Through its superclass it pauses image loading while the
 * list scrolls or flings. When scrolling stops, it asks the owning pager whether to bring its tab
 * bar back. It then passes every state change on to the pager's outer scroll listener, if one is
 * set.
 */
package com.zallarix.widget.tabbar;

import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.zallarix.widget.xlistview.LoadMoreListView;
import com.nostra13.universalimageloader.core.ImageLoader;

class TabListScrollListener extends PauseOnScrollListener {

    final TabListSetupTask setupTask;
    final LoadMoreListView listView;

    TabListScrollListener(TabListSetupTask setupTask, ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling, LoadMoreListView listView) {
        super(imageLoader, pauseOnScroll, pauseOnFling);
        this.setupTask = setupTask;
        this.listView = listView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        // onListScrolled passes a fixed state of 1, so on idle the bar is shown only if it is
        // hidden and the list's first item is visible.
        if (scrollState == SCROLL_STATE_IDLE) {
            setupTask.owner.onListScrolled(listView);
        }
        if (setupTask.owner.outerScrollListener != null) {
            setupTask.owner.outerScrollListener.onScrollStateChanged(view, scrollState);
        }
    }
}
