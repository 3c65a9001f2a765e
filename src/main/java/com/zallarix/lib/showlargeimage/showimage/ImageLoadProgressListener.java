/*
 * Turns the image loader's progress callbacks into a percentage on one progress bar, logging each
 * raw update when debug logging is on.
 */
package com.zallarix.lib.showlargeimage.showimage;

import android.view.View;

import com.zallarix.util.AppLogger;
import com.zallarix.widget.PhotoProgressBar;

class ImageLoadProgressListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener{

    final ImagePagerAdapter adapter;
    final PhotoProgressBar progressBar;

    ImageLoadProgressListener(ImagePagerAdapter adapter, PhotoProgressBar progressBar) {
        this.adapter = adapter;
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressUpdate(String imageUrl, View view, int current, int total) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("ScaleImageViewAlbumAdapter",
                    "onProgressUpdate current: " + current + "  total : " + total
            );
        }
        // Integer math gives the percentage: 512 of 2048 gives 51200 / 2048 = 25. A total of zero
        // or less, meaning no known size, skips the update and so avoids dividing by zero.
        if (total > 0) {
            progressBar.updateProgress(current * 100 / total);
        }
    }
}
