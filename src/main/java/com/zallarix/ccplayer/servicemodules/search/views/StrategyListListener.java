/*
 * Pull-refresh listener for the strategy search list. It reruns the activity's data source search
 * with the current search key.
 */
package com.zallarix.ccplayer.servicemodules.search.views;

import android.view.View;

import com.zallarix.widget.xlistview.XListView;

class StrategyListListener implements XListView.OnPullRefreshListener {
    final SearchStrategyActivity activity;

    StrategyListListener(SearchStrategyActivity activity) {
        this.activity = activity;
    }

    /**
     * Pulling down passes 0 to search and pulling up passes 1. Both callbacks cast their View to
     * XListView first.
     */
    public void onPullDown(XListView listView) {
        this.activity.dataSource.search(this.activity.searchKey, 0);
    }

    @Override
    public void onPullDownToRefresh(View view) {
        onPullDown((XListView) view);
    }

    public void onPullUp(XListView listView) {
        this.activity.dataSource.search(this.activity.searchKey, 1);
    }

    @Override
    public void onPullUpToRefresh(View view) {
        onPullUp((XListView) view);
    }
}
