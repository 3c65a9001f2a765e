package com.zallarix.lib.localalbum;

import com.zallarix.lib.showlargeimage.showimage.SmoothImageView;

/** After the zoom-in the pager takes over; after the zoom-out the page closes. */
class ImageTransformListener implements SmoothImageView.TransformListener {

    final BrowserAlbumLargeImagesActivity activity;

    ImageTransformListener(BrowserAlbumLargeImagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTransformComplete(int state) {
        if (state == 1) {
            activity.showPager();
        } else if (state == 2) {
            activity.finish();
        }
    }
}
