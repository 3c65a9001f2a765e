/*
 * Keeps BrowserYellowImageActivity's bottom bar in step with the pager. On each page selection it
 * refreshes the counter and shows the selected photo's intro, or hides the intro view when there
 * is none. It also records the page in viewedPages for the statistics sent on destroy. Scroll
 * callbacks are ignored.
 */
package com.zallarix.ccplayer.servicemodules.browserimages;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.zallarix.ccplayer.servicemodules.photowall.models.YellowPhoto;

class YellowPageChangeListener implements ViewPager.OnPageChangeListener {
    final BrowserYellowImageActivity activity;

    YellowPageChangeListener(BrowserYellowImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
        activity.updatePageIndex();

        String intro = "";

        // The size and null checks make an index past the list, such as page 5 of a five-photo
        // PhotoList, fall back to the empty intro and hide the view.
        if (activity.photoList != null && activity.photoList.getData() != null && activity.photoList.getData().size() > i && activity.photoList.getData().get(i) != null) {
            intro = ((YellowPhoto) activity.photoList.getData().get(i)).getIntro();
        }


        if (TextUtils.isEmpty(intro)) {
            activity.introView.setVisibility(View.GONE);
        }
        else {
            activity.introView.setVisibility(View.VISIBLE);
            activity.introView.setText(intro);
        }

        activity.viewedPages.add(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
