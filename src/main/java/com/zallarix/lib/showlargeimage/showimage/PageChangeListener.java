/*
 * Forwards each newly selected ViewPager page index to the viewer's setCurrentPosition; scroll
 * progress and state changes are ignored.
 */
package com.zallarix.lib.showlargeimage.showimage;

import android.support.v4.view.ViewPager;

/** The page now shown becomes the viewer's current position. */
class PageChangeListener implements ViewPager.OnPageChangeListener {

    final ShowImageWindowActivity activity;

    PageChangeListener(ShowImageWindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Fires when the new page becomes selected, which can happen before the scroll animation
        // ends.
        activity.setCurrentPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
