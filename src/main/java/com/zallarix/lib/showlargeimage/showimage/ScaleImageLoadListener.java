/*
 * Reacts to the scale image view's load events for one page. A completed load and each of the
 * three error callbacks hide the page's progress bar, and every event is logged when debug logging
 * is on. Each override runs the default handler first. After a full load, an image flagged to
 * scale to the top left gets a zoom derived from its real size and is centred on the activity's
 * origin point.
 */
package com.zallarix.lib.showlargeimage.showimage;

import android.view.View;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.zallarix.lib.showlargeimage.util.ImageUtils;
import com.zallarix.util.AppLogger;
import com.zallarix.widget.PhotoProgressBar;

class ScaleImageLoadListener extends SubsamplingScaleImageView.DefaultOnImageEventListener{

    final ImagePagerAdapter adapter;
    final PhotoProgressBar progressBar;
    final OnImageInfo imageInfo;
    final SubsamplingScaleImageView imageView;

    ScaleImageLoadListener(ImagePagerAdapter adapter, PhotoProgressBar progressBar, OnImageInfo imageInfo, SubsamplingScaleImageView imageView) {
        this.adapter = adapter;
        this.progressBar = progressBar;
        this.imageInfo = imageInfo;
        this.imageView = imageView;
    }

    @Override
    public void onReady() {
        super.onReady();
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("ScaleImageViewAlbumAdapter",
                    "loadImage onReady"
            );
        }
    }

    @Override
    public void onPreviewLoadError(Exception exception) {
        super.onPreviewLoadError(exception);
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("ScaleImageViewAlbumAdapter",
                    "loadImage onPreviewLoadError"
            );
        }
        // progressBar may be null here, so every hide checks it first.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onImageLoaded() {
        super.onImageLoaded();
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("ScaleImageViewAlbumAdapter",
                    "loadImage onImageLoaded"
            );
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        // ImageUtils.getScaleFactor takes the image's real width and height. setScaleAndCenter
        // then applies that scale around ORIGIN_POINT, replacing whatever scale and centre the
        // view chose when the image loaded.
        if (imageInfo.isScaleToTopLeft()) {
            float scale = ImageUtils.getScaleFactor(imageInfo.getRealWidth(),
                    imageInfo.getRealHeight()
            );
            imageView.setScaleAndCenter(scale, ShowImageWindowActivity.ORIGIN_POINT);
        }
    }

    @Override
    public void onImageLoadError(Exception exception) {
        super.onImageLoadError(exception);
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("ScaleImageViewAlbumAdapter",
                    "loadImage onImageLoadError"
            );
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTileLoadError(Exception exception) {
        super.onTileLoadError(exception);
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("ScaleImageViewAlbumAdapter",
                    "loadImage onTileLoadError"
            );
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
