/*
 * Click listener that starts a load-more on the owning list view each time the clicked view is
 * tapped.
 */
package com.zallarix.widget.xlistview;

import android.view.View;

class LoadMoreClickListener implements View.OnClickListener {

    final LoadMoreListView listView;

    LoadMoreClickListener(LoadMoreListView listView) {
        this.listView = listView;
    }

    @Override
    public void onClick(View view) {
        listView.startLoadMore();
    }
}
