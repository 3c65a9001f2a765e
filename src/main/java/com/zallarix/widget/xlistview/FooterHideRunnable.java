/*
 * When run while the list's header is refreshing, this clears that flag, posts the list's
 * refresh-done runnable and, in header-only mode, makes the header root invisible. It does nothing
 * when the header is not refreshing.
 */
package com.zallarix.widget.xlistview;

import android.view.View;

class FooterHideRunnable implements Runnable {

    final LoadMoreListView listView;

    FooterHideRunnable(LoadMoreListView view) {
        this.listView = view;
    }

    @Override
    public void run() {
        if (listView.headerRefreshing) {
            listView.headerRefreshing = false;
            listView.post(listView.refreshDoneRunnable);
            if (listView.headerOnlyMode) {
                listView.headerRootView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
