/*
 * Two-way pull-to-refresh listener for YellowFragment's RecyclerView; only the pull-down direction
 * starts a request.
 */
package com.zallarix.ccplayer.servicemodules.me.fragments;

import android.support.v7.widget.RecyclerView;

import com.zallarix.lib.pullToRefresh.library.PullToRefreshBase;

/**
 * Pull-down reloads the first page; later pages load on scrolling (LoadMoreScrollListener).
 */
class RefreshListener implements PullToRefreshBase.OnRefreshListener2<RecyclerView> {
    final YellowFragment fragment;

    RefreshListener(YellowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        fragment.requestFirstPage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        // Pull-up loads nothing. Completing at once lets the indicator close, since the next page
        // comes from scrolling.
        refreshView.onRefreshComplete();
    }
}
