package com.zallarix.ccplayer.servicemodules.me.fragments;

import android.view.View;

import com.zallarix.widget.headerViewPager.HeaderViewPager;

/**
 * Header scrolled fully away: the pages take the whole screen in the selected look, with a back
 * button in place of the title. Scrolling the header back in returns to the plain look.
 */
class HeaderScrollListener implements HeaderViewPager.OnScrollListener {
    final WTDiscoverFragment fragment;

    HeaderScrollListener(WTDiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScroll(int currentY, int maxY) {
        if (currentY >= maxY && !fragment.selected) {
            fragment.setTabSelected(true);
            fragment.titleTextView.setVisibility(View.GONE);
            fragment.backView.setVisibility(View.VISIBLE);
        } else if (currentY < maxY && fragment.selected && !fragment.scrollingToTop) {
            fragment.setTabSelected(false);
            fragment.titleTextView.setVisibility(View.VISIBLE);
            fragment.backView.setVisibility(View.GONE);
        }
    }
}
