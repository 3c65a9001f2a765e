/*
 * Animates a pulled header back over 400 ms through the list's scroller, to height 0 or, while a
 * refresh is running, to the trigger height. It then tells the header view it was released.
 */
package com.zallarix.widget.xlistview;

import com.zallarix.util.AppLogger;

class ResetHeaderRunnable implements Runnable {

    final LoadMoreListView listView;

    ResetHeaderRunnable(LoadMoreListView listView) {
        this.listView = listView;
    }

    @Override
    public void run() {
        int bottomMargin = listView.headerView.getVisibleHeight();
        if (AppLogger.isDebugEnabled())
            AppLogger.logDebug("XListView", "resetHeaderHeight : "
                    + bottomMargin + "  " + listView.triggerHeight);
        // A header that is already collapsed has nothing to animate.
        if (bottomMargin == 0)
            return;

        // A hidden header can't be refreshing, so the flag is cleared before the checks below.
        if (!listView.headerVisible)
            listView.headerRefreshing = false;
        if (listView.headerRefreshing && bottomMargin <= listView.triggerHeight)
            return;
        // Example with trigger 200: at visible height 300 while refreshing, the scroll runs from
        // 300 by -100 and stops at 200; when not refreshing it runs by -300 to 0.
        int finalHeight = 0;
        if (listView.headerRefreshing && bottomMargin > listView.triggerHeight) {
            finalHeight = listView.triggerHeight;
        }
        listView.scrollTarget = 0;
        listView.scroller.startScroll(0, bottomMargin, 0, finalHeight
                - bottomMargin, 400);
        AppLogger.logDebug("XListView", "resetHeaderHeight--------------");
        listView.invalidate();
        listView.headerView.onRelease();
    }

}
