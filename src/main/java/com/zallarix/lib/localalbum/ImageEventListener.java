package com.zallarix.lib.localalbum;

import android.view.View;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.zallarix.lib.showlargeimage.showimage.ImageInfo;
import com.zallarix.lib.showlargeimage.showimage.ShowImageWindowActivity;
import com.zallarix.util.AppLogger;

/**
 * Image event callbacks for a SubsamplingScaleImageView page; each calls super before its own
 * work.
 */
class ImageEventListener extends SubsamplingScaleImageView.d {

    final LargeImagePagerAdapter adapter;
    /**
     * The page's progress bar; it may be null, so every use is guarded.
     */
    final View placeholderView;
    final int imageWidth;
    final int imageHeight;
    final SubsamplingScaleImageView imageView;

    ImageEventListener(LargeImagePagerAdapter adapter, View view2, int width, int height, SubsamplingScaleImageView imageView) {
        this.adapter = adapter;
        this.placeholderView = view2;
        this.imageWidth = width;
        this.imageHeight = height;
        this.imageView = imageView;
    }

    @Override
    public void a() {
        super.a();
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("BrowserAlbumLargeImagesAdapter", "loadImage onReady");
        }
    }

    @Override
    public void a(Exception e) {
        super.a(e);
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("BrowserAlbumLargeImagesAdapter", "loadImage onPreviewLoadError");
        }
        if (placeholderView != null) {
            placeholderView.setVisibility(View.GONE);
        }
    }

    @Override
    public void b() {
        super.b();
        if (placeholderView != null) {
            placeholderView.setVisibility(View.GONE);
        }
        //如果需要缩放
        if (ImageInfo.isScaleToTopLeft(imageWidth, imageHeight)) {
            float scaleToScreenSize = AttachImageItem.getScaleToScreenSize(imageWidth, imageHeight);
            // Scales to fit the screen, anchored at ORIGIN_POINT.
            imageView.a(scaleToScreenSize, ShowImageWindowActivity.ORIGIN_POINT);
        }
    }

    @Override
    public void b(Exception e) {
        super.b(e);
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("BrowserAlbumLargeImagesAdapter", "loadImage onImageLoadError");
        }
        if (placeholderView != null) {
            placeholderView.setVisibility(View.GONE);
        }
    }

    @Override
    public void c(Exception e) {
        super.c(e);
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("BrowserAlbumLargeImagesAdapter", "loadImage onTileLoadError");
        }
        if (placeholderView != null) {
            placeholderView.setVisibility(View.GONE);
        }
    }
}
