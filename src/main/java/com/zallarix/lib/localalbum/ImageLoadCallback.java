/*
 * Receives GIF load results from GifLoader and finds the matching pager page by path, because the
 * callback carries no view. Each page is a FrameLayout built by
 * LargeImagePagerAdapter.instantiateItem. Child 0 is the image view tagged with its path, and
 * child 1 is the progress bar. Only pages now attached to the ViewPager are searched, so a
 * destroyed page receives nothing.
 */
package com.zallarix.lib.localalbum;

import android.view.View;
import android.widget.FrameLayout;

import com.zallarix.lib.gif.GifLoadListener;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
* 图片加载回调
* */
class ImageLoadCallback implements GifLoadListener {

    final LargeImagePagerAdapter adapter;

    ImageLoadCallback(LargeImagePagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onLoadFailed(String key, String imagePath) {
        // Does nothing until the adapter has been given its ViewPager.
        if (adapter.viewPager != null) {
            int count = adapter.viewPager.getChildCount();
            for (int i = 0; i < count; i++) {
                FrameLayout layout = (FrameLayout) adapter.viewPager.getChildAt(i);
                View childAt = layout.getChildAt(0);
                String str = (String) childAt.getTag();
                // A failure only hides the bar, and the image view stays empty; every page with
                // this path is affected.
                if (imagePath.equals(str)) {
                    layout.getChildAt(1).setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onGifLoaded(String key, String imagePath, GifDrawable gifDrawable) {
        if (adapter.viewPager != null) {
            int count = adapter.viewPager.getChildCount();
            for (int i = 0; i < count; i++) {
                FrameLayout layout = (FrameLayout) adapter.viewPager.getChildAt(i);
                View childAt = layout.getChildAt(0);
                String str = (String) childAt.getTag();
                // Non-GIF pages use the same layout, so a path match on another view type is
                // skipped.
                if (imagePath.equals(str) && (childAt instanceof GifImageView)) {
                    GifImageView ivGif = (GifImageView) childAt;
                    ivGif.setImageDrawable(gifDrawable);
                    // The drawable is started explicitly after being attached.
                    gifDrawable.start();
                    layout.getChildAt(1).setVisibility(View.GONE);
                }
            }
        }
    }
}
