package com.zallarix.lib.localalbum;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

/** A tap on a long image's PhotoView counts as a click on the page. */
class PhotoViewTapListener implements PhotoViewAttacher.OnViewTapListener {

    final LargeImagePagerAdapter adapter;

    PhotoViewTapListener(LargeImagePagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        adapter.onClick(view);
    }
}
