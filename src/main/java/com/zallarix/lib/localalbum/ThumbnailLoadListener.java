/*
 * Hides a page's progress bar when the ImageLoader request for a long image ends, whether it
 * completes, fails or is cancelled.
 */
package com.zallarix.lib.localalbum;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * 监听图片加载，加载结束后隐藏进度条
 */

class ThumbnailLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {

    final ProgressBar progressBar;
    final LargeImagePagerAdapter adapter;
    /**
     * Built once per listener and reused for each failure post.
     */
    private Runnable hideTask;

    ThumbnailLoadListener(LargeImagePagerAdapter adapter, ProgressBar progressBar) {
        this.adapter = adapter;
        this.progressBar = progressBar;
        hideTask = new HideProgressTask(this);
    }

    /**
     * Nothing to do: loadThumbnail already showed the bar.
     */
    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingComplete(String str, View view, Bitmap bitmap) {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Failures are posted through the adapter's context, which must be an Activity; completion and
     * cancellation hide the bar directly.
     */
    @Override
    public void onLoadingFailed(String str, View view, FailReason failReason) {
        ((Activity) adapter.context).runOnUiThread(hideTask);
    }

    @Override
    public void onLoadingCancelled(String str, View view) {
        progressBar.setVisibility(View.GONE);
    }
}
