/*
 * Reacts to the load events of one tiled page. The placeholder, which is the progress bar the
 * adapter passes in, is hidden once the image loads or when a preview, image or tile load fails.
 * Debug lines are logged for ready and for each error. After a successful load, the view may be
 * zoomed to a scale derived from the width and height the adapter decoded earlier. Each handler
 * calls super first, so the library's default handling still runs.
 */
package com.zallarix.lib.localalbum;

import android.view.View;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.zallarix.lib.showlargeimage.showimage.ImageInfo;
import com.zallarix.lib.showlargeimage.showimage.ShowImageWindowActivity;
import com.zallarix.util.AppLogger;

class ImageEventListener extends SubsamplingScaleImageView.DefaultOnImageEventListener {

    final LargeImagePagerAdapter adapter;
    /**
     * May be null; every hide is guarded.
     */
    final View placeholderView;
    /**
     * These are the bounds read from the file before loading, not the view's size.
     */
    final int imageWidth;
    final int imageHeight;
    final SubsamplingScaleImageView imageView;

    ImageEventListener(LargeImagePagerAdapter adapter, View placeholder, int width, int height, SubsamplingScaleImageView imageView) {
        this.adapter = adapter;
        this.placeholderView = placeholder;
        this.imageWidth = width;
        this.imageHeight = height;
        this.imageView = imageView;
    }

    /**
     * Only logs; the placeholder stays visible until onImageLoaded or an error.
     */
    @Override
    public void onReady() {
        super.onReady();
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("BrowserAlbumLargeImagesAdapter", "loadImage onReady");
        }
    }

    @Override
    public void onPreviewLoadError(Exception e) {
        super.onPreviewLoadError(e);
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("BrowserAlbumLargeImagesAdapter", "loadImage onPreviewLoadError");
        }
        if (placeholderView != null) {
            placeholderView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onImageLoaded() {
        super.onImageLoaded();
        if (placeholderView != null) {
            placeholderView.setVisibility(View.GONE);
        }
        //如果需要缩放
        if (ImageInfo.isScaleToTopLeft(imageWidth, imageHeight)) {
            float scaleToScreenSize = AttachImageItem.getScaleToScreenSize(imageWidth, imageHeight);
            imageView.setScaleAndCenter(scaleToScreenSize, ShowImageWindowActivity.ORIGIN_POINT);
        }
    }

    @Override
    public void onImageLoadError(Exception e) {
        super.onImageLoadError(e);
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("BrowserAlbumLargeImagesAdapter", "loadImage onImageLoadError");
        }
        if (placeholderView != null) {
            placeholderView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTileLoadError(Exception e) {
        super.onTileLoadError(e);
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("BrowserAlbumLargeImagesAdapter", "loadImage onTileLoadError");
        }
        if (placeholderView != null) {
            placeholderView.setVisibility(View.GONE);
        }
    }
}
