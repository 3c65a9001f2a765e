/*
 * Image-loading callback that acts only on a completed load, using the bitmap as the player's
 * blurred background; start, failure and cancel events do nothing.
 */
package com.zallarix.widget.exoplayer;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

class CoverImageListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
    final YouXinPlayer player;

    CoverImageListener(YouXinPlayer player) {
        this.player = player;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // The background is set only while no URL fetch is running, no video URI is known yet, and
        // a bitmap was actually delivered; in any other case the image is dropped.
        if (!this.player.isFetchingUrl && this.player.videoUri == null && loadedImage != null) {
            this.player.setBlurredBackground(loadedImage);
        }

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
