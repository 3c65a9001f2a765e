/*
 * Drives a page's progress bar from the image loader's lifecycle: the bar is reset to zero when
 * loading starts and hidden on completion, failure or cancel.
 */
package com.zallarix.lib.showlargeimage.showimage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.zallarix.widget.PhotoProgressBar;
import com.nostra13.universalimageloader.core.assist.FailReason;

class ImageLoadStateListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener{

    final ImagePagerAdapter adapter;

    final PhotoProgressBar progressBar;

    ImageLoadStateListener(ImagePagerAdapter adapter, PhotoProgressBar progressBar) {
        this.adapter = adapter;
        this.progressBar = progressBar;
    }

    @Override
    public void onLoadingStarted(String imageUrl, View view) {
        // Zero clears any progress shown from an earlier load on the same bar.
        progressBar.updateProgress(0);
    }

    @Override
    public void onLoadingComplete(String imageUrl, View view, Bitmap loadedImage) {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * A failure hides the bar by posting a HideProgressRunnable to the activity's UI thread
     * instead of changing the view directly. This casts the adapter's context to Activity, so that
     * context must be one.
     */
    @Override
    public void onLoadingFailed(String imageUrl, View view, FailReason failReason) {
        ((Activity) adapter.context).runOnUiThread(new HideProgressRunnable(this));
    }

    @Override
    public void onLoadingCancelled(String imageUrl, View view) {
        progressBar.setVisibility(View.GONE);
    }
}
