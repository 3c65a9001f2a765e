/*
 * Runnable that, when run, calls the owning list view's postHeaderReset.
 */
package com.zallarix.widget.xlistview;

class AutoLoadRunnable implements Runnable {

    final LoadMoreListView listView;

    AutoLoadRunnable(LoadMoreListView listView) {
        this.listView = listView;
    }

    @Override
    public void run() {
        listView.postHeaderReset();
    }

}
