/*
 * When a tab page is selected, looks up the fragment at the same position in
 * GiftCenterActivity.fragments and calls ensureLoaded on it.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import com.zallarix.ccplayer.servicemodules.me.fragments.GiftCenterFragment;
import com.zallarix.widget.tabbar.TabPagerWithBlank;

class GiftCenterPageChangeListener implements TabPagerWithBlank.OnTabPageChangeListener {

    final GiftCenterActivity activity;

    GiftCenterPageChangeListener(GiftCenterActivity giftCenterActivity) {
        this.activity = giftCenterActivity;
    }

    /**
     * The tab position must be a valid index into fragments, and the entry there must be a
     * GiftCenterFragment, or the cast throws.
     */
    @Override
    public void onTabPageSelected(int position) {
        ((GiftCenterFragment) this.activity.fragments.get(position)).ensureLoaded();
    }
}
