/*
 * Pull-refresh listener for the group search list. Each XListView callback casts its View to
 * XListView, which throws for any other view type, and forwards to a typed method.
 */
package com.zallarix.ccplayer.servicemodules.search.views;

import android.view.View;

import com.zallarix.widget.xlistview.XListView;

class GroupSearchListListener implements XListView.OnPullRefreshListener {
    final SearchGroupActivity activity;

    GroupSearchListListener(SearchGroupActivity activity) {
        this.activity = activity;
    }

    /**
     * Pulling down does nothing in the group list.
     */
    public void onPullDown(XListView listView) {
    }

    @Override
    public void onPullDownToRefresh(View view) {
        onPullDown((XListView) view);
    }

    /**
     * Pulling up runs startSilentSearch with the activity's current search key.
     */
    public void onPullUp(XListView listView) {
        this.activity.startSilentSearch(this.activity.searchKey);
    }

    @Override
    public void onPullUpToRefresh(View view) {
        onPullUp((XListView) view);
    }
}
