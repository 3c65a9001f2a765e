package com.zallarix.ccplayer.servicemodules.search.views;

import android.view.View;

import com.zallarix.widget.xlistview.XListView;

/**
 * Pull-down does nothing here. Only pull-up acts, loading through startSilentSearch with the
 * current searchKey.
 */
class GroupSearchListListener implements XListView.OnPullRefreshListener {
    final SearchGroupActivity activity;

    GroupSearchListListener(SearchGroupActivity paramSearchGroupActivity) {
        this.activity = paramSearchGroupActivity;
    }

    public void onPullDown(XListView paramXListView) {
    }

    @Override
    public void onPullDownToRefresh(View paramView) {
        // Both casts assume the listener sits on an XListView. Any other view throws
        // ClassCastException.
        onPullDown((XListView) paramView);
    }

    public void onPullUp(XListView paramXListView) {
        this.activity.startSilentSearch(this.activity.searchKey);
    }

    @Override
    public void onPullUpToRefresh(View paramView) {
        onPullUp((XListView) paramView);
    }
}
