/*
 * Scroll listener on YellowFragment's staggered grid. When the last item comes into view it sets
 * the fragment's loading flag, switches the footer to state 1 and asks for the next page; the page
 * callback clears loading again.
 */
package com.zallarix.ccplayer.servicemodules.me.fragments;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Requests the next page once the footer (the last item) scrolls into view, one request at a
 * time.
 */
class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    final YellowFragment fragment;

    LoadMoreScrollListener(YellowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Returns early on upward scrolls (dy <= 0), while a request is in flight, when load-more
        // is off, or when the grid is empty.
        if (dy <= 0 || fragment.loading || !fragment.loadMoreEnabled || fragment.photoSets.isEmpty()) {
            return;
        }
        StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
        // Each staggered column reports its own last visible position, and the largest is the
        // bottom-most item: with columns at 17 and 19, last is 19.
        int last = 0;
        for (int position : manager.findLastVisibleItemPositions(null)) {
            last = Math.max(last, position);
        }
        // With 20 items in the adapter, last must reach 19.
        if (last >= recyclerView.getAdapter().getItemCount() - 1) {
            fragment.loading = true;
            fragment.updateFooterState(1);
            fragment.requestNextPage();
        }
    }
}
