/*
 * Delays giving a tiled image view its source until the view's first global layout. It then calls
 * the adapter's setImageSource once.
 */
package com.zallarix.lib.localalbum;

import android.graphics.Bitmap;
import android.view.ViewTreeObserver;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final LargeImagePagerAdapter adapter;
    final SubsamplingScaleImageView imageView;
    final String path;
    final int width;
    final int height;
    final Bitmap bitmap;

    LayoutReadyListener(LargeImagePagerAdapter adapter, SubsamplingScaleImageView imageView,
                        String path, int width, int height, Bitmap bitmap) {
        this.adapter = adapter;
        this.imageView = imageView;
        this.path = path;
        this.width = width;
        this.height = height;
        this.bitmap = bitmap;
    }

    @Override
    public void onGlobalLayout() {
        // Always passes isFile true; a null bitmap means no preview is shown.
        adapter.setImageSource(imageView, path, width, height, true, bitmap);
        // Removed after the first call, so later layouts do not set the image again.
        imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
