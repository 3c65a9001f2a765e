package com.zallarix.widget.xlistview;

/**
 * An automatic refresh of the inner list shows the layout's refreshing state (the spinner, and
 * the loading animation while the list has no rows).
 */
class AutoRefreshListener implements LoadMoreListView.OnAutoRefreshListener {

    final XListView owner;

    AutoRefreshListener(XListView owner) {
        this.owner = owner;
    }

    @Override
    public void onAutoRefresh() {
        owner.setRefreshing(true);
    }
}
