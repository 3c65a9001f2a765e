/*
 * Forwards PhotoView view taps to the adapter's onClick, so large-image pages share the click
 * handling of the other pages.
 */
package com.zallarix.lib.showlargeimage.showimage;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

class ViewTapListener implements PhotoViewAttacher.OnViewTapListener {

    final ImagePagerAdapter adapter;

    ViewTapListener(ImagePagerAdapter adapterRef) {
        adapter = adapterRef;
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        adapter.onClick(view);
    }
}
