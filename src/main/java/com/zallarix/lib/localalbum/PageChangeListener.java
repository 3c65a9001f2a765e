/*
 * On each page selection, resets zoom on the page being left, updates the select state and counts,
 * and then records the new index.
 */
package com.zallarix.lib.localalbum;

import android.support.v4.view.ViewPager;

/**
* 图片翻页
* */
class PageChangeListener implements ViewPager.OnPageChangeListener {
    final BrowserAlbumLargeImagesActivity activity;

    PageChangeListener(BrowserAlbumLargeImagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // currentIndex still holds the old page here, so the reset and updateCounts see the old
        // position; assigning it last keeps that order.
        this.activity.resetZoomForPosition(this.activity.currentIndex);
        this.activity.updateSelectState(position);
        this.activity.updateCounts(position, this.activity.currentIndex, this.activity.folderImageCount);
        this.activity.currentIndex = position;
    }
}
