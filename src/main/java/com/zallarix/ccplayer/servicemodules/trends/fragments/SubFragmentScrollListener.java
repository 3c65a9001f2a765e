/*
 * Passes list scroll-state changes to the sub-fragment of the current tab. The view passed in is
 * ignored: the call uses that sub-fragment's own refresh list view, and onScroll does nothing.
 */
package com.zallarix.ccplayer.servicemodules.trends.fragments;

import android.widget.AbsListView;

class SubFragmentScrollListener implements AbsListView.OnScrollListener {
    final GameHubFragment fragment;

    SubFragmentScrollListener(GameHubFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Every entry in fragments must be a SubGameHubFragment, or the cast throws.
        SubGameHubFragment subFragment = (SubGameHubFragment) fragment.fragments.get(fragment.tabPager.getCurrentTabIndex());
        subFragment.onListScrollStateChanged(subFragment.getRefreshListView(), scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

    }

}
