package com.zallarix.ccplayer.servicemodules.home.fragments;

import android.support.v4.view.ViewPager;

import com.zallarix.util.ListUtil;

/**
 * Keeps the category strip on the page shown, and loads that page if it is still empty.
 */
class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final YouXinFragment owner;

    PageChangeListener(final YouXinFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPageSelected(int position) {
        YouXinFragment.selectTabFor(owner, position);
        YouXinPageFragment page = ListUtil.getItem(owner.pageFragments, position);
        if (page != null) {
            page.autoRefreshIfEmpty();
        }
    }
}
