/*
 * Shows loader progress as a percentage on a stored view, but only when that view is a
 * PhotoProgressBar; the view passed to the callback is not used.
 */
package com.zallarix.lib.showlargeimage.showimage;

import android.view.View;

import com.zallarix.util.AppLogger;
import com.zallarix.widget.PhotoProgressBar;

class ViewLoadProgressListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener{

    final ImagePagerAdapter adapter;

    final View view;
    ViewLoadProgressListener(ImagePagerAdapter adapter, View view) {
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public void onProgressUpdate(String imageUrl, View view, int current, int total) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("ScaleImageViewAlbumAdapter",
                    "onProgressUpdate current: " + current + "  total : " + total
            );
        }
        // this.view is the stored field, not the callback parameter with the same name, so any
        // other view type gets no progress. The percentage uses integer math, so 3 of 4 gives 75.
        // A total of zero or less skips the update.
        if (this.view instanceof PhotoProgressBar) {
            if (total > 0) {
                ((PhotoProgressBar) this.view).updateProgress(current * 100 / total);
            }
        }
    }
}
