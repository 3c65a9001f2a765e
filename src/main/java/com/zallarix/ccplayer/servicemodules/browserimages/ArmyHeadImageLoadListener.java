/*
 * Drives the activity's progress bar from image-loader callbacks. The bar is shown when a load
 * starts and hidden again whether the load completes, fails or is cancelled, so any outcome leaves
 * it hidden. A failure also raises a hub-style load-failed toast before the bar is hidden.
 */
package com.zallarix.ccplayer.servicemodules.browserimages;

import android.graphics.Bitmap;
import android.view.View;

import com.zallarix.widget.util.ToastUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class ArmyHeadImageLoadListener implements ImageLoadingListener {

    /**
     * Held only to reach its progressBar; none of the callbacks use their URL, view or bitmap
     * arguments.
     */
    final BrowserArmyHeadActivity activity;

    ArmyHeadImageLoadListener(BrowserArmyHeadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingStarted(String s, View view) {
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        activity.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {
        ToastUtils.showHubToast("加载失败");
        activity.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingCancelled(String s, View view) {
        activity.progressBar.setVisibility(View.GONE);
    }
}
