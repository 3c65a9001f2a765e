/*
 * Waits until a SubsamplingScaleImageView has been laid out, then passes the stored info, path and
 * bitmap to the adapter's loadImage with the flag set to true. Deferring the call this way means
 * loading can rely on the view's final size.
 */
package com.zallarix.lib.showlargeimage.showimage;

import android.graphics.Bitmap;
import android.view.ViewTreeObserver;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener{

    final ImagePagerAdapter adapter;
    final SubsamplingScaleImageView imageView;
    final OnImageInfo imageInfo;
    final String path;
    final Bitmap bitmap;

    LayoutReadyListener(ImagePagerAdapter adapter, SubsamplingScaleImageView imageView, OnImageInfo imageInfo, String path, Bitmap bitmap) {
        this.adapter = adapter;
        this.imageView = imageView;
        this.imageInfo = imageInfo;
        this.path = path;
        this.bitmap = bitmap;
    }

    @Override
    public void onGlobalLayout() {
        adapter.loadImage(imageView, imageInfo, path, true, bitmap);
        // The listener removes itself after the first layout pass, so later passes do not load the
        // image again.
        imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
