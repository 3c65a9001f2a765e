package com.zallarix.ccplayer.servicemodules.shares;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Waits for the share thumbnail, then sends the share: platform 0 as a WeChat web page to scene
 * source, otherwise to Weibo. A failed or cancelled load shares without the image.
 */
class ShareThumbLoadListener implements ImageLoadingListener {

    final ThirdPartyShareActivity activity;
    final int platform;
    final int source;

    ShareThumbLoadListener(ThirdPartyShareActivity activity, int platform, int source) {
        this.activity = activity;
        this.platform = platform;
        this.source = source;
    }

    private void share(Bitmap bitmap) {
        if (platform == 0) {
            activity.shareWebpage(bitmap, source);
        } else {
            activity.shareToWeibo(bitmap);
        }
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        share(null);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        share(loadedImage);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        share(null);
    }
}
