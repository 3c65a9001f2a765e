/*
 * The superclass pauses image loading while the video grid scrolls, and this subclass requests the
 * next page once scrolling stops near the end of the list.
 */
package com.zallarix.ccplayer.servicemodules.videos.activities;

import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.ImageLoader;

class ScrollLoadListener extends PauseOnScrollListener {
    final VideoListActivity activity;

    ScrollLoadListener(VideoListActivity activity, ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
        super(imageLoader, pauseOnScroll, pauseOnFling);
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        if (scrollState == SCROLL_STATE_IDLE) {
            // With 20 videos the threshold is 14, so stopping at last visible position 14 or later
            // loads more; loadingMore is set first so that later idle events start no second
            // request.
            if (activity.gridView.getLastVisiblePosition() >= activity.videos.size() - 6
                && activity.hasMore
                && !activity.loadingMore) {
                activity.loadingMore = true;
                activity.loadNextPage();
            }
        }
    }
}
