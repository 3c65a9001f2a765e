/*
 * Receives GIF load results for the adapter's pages and updates whichever attached page shows that
 * image. It finds pages by scanning the view pager's current children and matching each frame's
 * tag against the image's original URL. It relies on the frame layout the adapter builds: child 0
 * is the image view and child 1 the progress bar.
 */
package com.zallarix.lib.showlargeimage.showimage;

import android.view.View;
import android.widget.FrameLayout;

import com.zallarix.lib.gif.GifLoadListener;
import com.zallarix.util.AppLogger;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

class GifLoadCallback implements GifLoadListener {

    final ImagePagerAdapter adapter;

    GifLoadCallback(ImagePagerAdapter adapterRef) {
        adapter = adapterRef;
    }

    @Override
    public void onLoadFailed(String cacheKey, String imageUrl) {
        // Without a pager set through setViewPager there is nothing to search, so the failure is
        // dropped.
        if (adapter.viewPager != null) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug("ScaleImageViewAlbumAdapter", "load gif onFail : " + imageUrl);
            }
            int count = adapter.viewPager.getChildCount();
            // Only pages the pager currently holds as children are checked; a GIF page created
            // later starts its own load in bindImage.
            for (int i = 0; i < count; i++) {
                FrameLayout itemLayout = (FrameLayout) adapter.viewPager.getChildAt(i);
                String tagUrl = ((ImageInfo) itemLayout.getTag()).getOriginalImageUrl();
                if (imageUrl.equals(tagUrl)) {
                    View childView = itemLayout.getChildAt(1);
                    childView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onGifLoaded(String cacheKey, String imageUrl, GifDrawable drawable) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("ScaleImageViewAlbumAdapter", "load gif onSuccess : " + drawable);
        }
        // Without a pager the drawable is not attached to any view.
        if (adapter.viewPager != null) {
            int count = adapter.viewPager.getChildCount();
            for (int i = 0; i < count; i++) {
                FrameLayout itemLayout = (FrameLayout) adapter.viewPager.getChildAt(i);
                View childView = itemLayout.getChildAt(0);
                String tagUrl = ((ImageInfo) itemLayout.getTag()).getOriginalImageUrl();
                if (imageUrl.equals(tagUrl) && childView instanceof GifImageView) {
                    ((GifImageView) childView).setImageDrawable(drawable);
                    // Routes the drawable's frame invalidations through the adapter's shared
                    // MultiCallback, to which each GIF view was added when its page was created.
                    drawable.setCallback(adapter.gifInvalidator);
                    View progressLayout = itemLayout.getChildAt(1);
                    progressLayout.setVisibility(View.GONE);
                }
            }
        }
    }
}
