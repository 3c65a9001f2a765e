/*
 * Keeps the banner title text in step with the selected banner page; only onPageSelected does any
 * work.
 */
package com.zallarix.ccplayer.servicemodules.home.fragments;

import android.support.v4.view.ViewPager;

class TitlePageChangeListener implements ViewPager.OnPageChangeListener {
    final YouXinPageFragment owner;

    TitlePageChangeListener(final YouXinPageFragment owner) {
        this.owner = owner;
    }

    public void onPageScrollStateChanged(final int state) {
    }

    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }

    public void onPageSelected(final int position) {
        // The position is reduced modulo the item count so looping positions map back onto
        // scrollDatas: with 3 items, position 7 shows item 1's title. An empty list clears the
        // title, which also avoids a modulo by zero.
        if (this.owner.scrollDatas.size() > 0) {
            this.owner.titleText.setText(this.owner.scrollDatas.get(position % this.owner.scrollDatas.size()).getTitle());
        } else {
            this.owner.titleText.setText("");
        }
    }
}
