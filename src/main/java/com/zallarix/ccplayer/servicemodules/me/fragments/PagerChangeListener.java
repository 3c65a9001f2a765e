package com.zallarix.ccplayer.servicemodules.me.fragments;

import android.support.v4.view.ViewPager;

/**
 * The header pager scrolls together with the list of the page shown.
 */
class PagerChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final WTDiscoverFragment fragment;

    PagerChangeListener(WTDiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        if (position < fragment.pageFragments.size()) {
            fragment.headerViewPager.setCurrentScrollableContainer(fragment.pageFragments.get(position));
        }
    }
}
