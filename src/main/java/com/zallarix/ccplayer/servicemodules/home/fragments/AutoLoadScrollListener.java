/*
 * Pauses image loading while the list scrolls or flings, through the image loader's base listener.
 * When scrolling stops, it asks the owning page fragment to start or pause its banner. The owner's
 * userVisible flag gates that update, so a hidden page never restarts its banner from here.
 */
package com.zallarix.ccplayer.servicemodules.home.fragments;

import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.ImageLoader;

class AutoLoadScrollListener extends PauseOnScrollListener {
    final YouXinPageFragment owner;

    AutoLoadScrollListener(final YouXinPageFragment owner, final ImageLoader imageLoader, final boolean pauseOnScroll, final boolean pauseOnFling) {
        super(imageLoader, pauseOnScroll, pauseOnFling);
        this.owner = owner;
    }

    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        // Scroll state 0 is AbsListView's idle state, the only point where the banner state is
        // re-evaluated.
        if (scrollState == 0 && owner.userVisible) {
            owner.updateBannerScroll();
        }
    }
}
