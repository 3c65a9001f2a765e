/*
 * Turns a loaded image into a 128×128 thumbnail and passes it, together with the stored index, to
 * sendWxWebpage. When loading fails, the bundled default image is used instead, so the share still
 * goes out.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.view.View;

import com.cyrovel.kxzd.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class ThumbnailLoadListener implements ImageLoadingListener {
    final FriendFromQQWXActivity activity;
    final int index;

    ThumbnailLoadListener(FriendFromQQWXActivity activity,
            int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // extractThumbnail scales the image and crops it around the centre to the target size, so
        // a non-square image loses its edges instead of being stretched.
        Bitmap thumb = ThumbnailUtils.extractThumbnail(loadedImage, 128, 128);
        activity.sendWxWebpage(thumb, index);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view,
            FailReason failReason) {
        Bitmap thumb = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(
                activity.getResources(), R.drawable.img_default), 128, 128);
        activity.sendWxWebpage(thumb, index);
    }

    /**
     * A cancelled load sends nothing.
     */
    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
