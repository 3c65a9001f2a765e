/*
 * Pauses and resumes an ImageLoader as an AbsListView scrolls, so images are not fetched while the
 * list is moving. The owning list calls onScrollStateChanged, which pauses the loader on
 * touch-scroll or fling when the matching flag is set and resumes it when the list goes idle. Both
 * callbacks are then passed on to an optional wrapped listener, so the list can still feed another
 * scroll listener.
 */
package com.nostra13.universalimageloader.core.c;

import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 自定义列表滑动时候停止加载图片监听器。
 */
public class ImagePauseOnScrollListener implements AbsListView.OnScrollListener {

    private ImageLoader imageLoader;
    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;
    /**
     * Optional listener that receives every scroll callback after this class has acted; it may be
     * null.
     */
    private final AbsListView.OnScrollListener scrollListener;

    /**
     * constructor
     *
     * @param imageLoader   图片加载器
     * @param pauseOnScroll 滚动时是否停止加载
     * @param pauseOnFling  快速滚动时是否停止加载
     */
    public ImagePauseOnScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
        // Passes null as the wrapped listener, so both callbacks only update the loader.
        this(imageLoader, pauseOnScroll, pauseOnFling, null);
    }

    public ImagePauseOnScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling,
             AbsListView.OnScrollListener scrollListener) {
        this.imageLoader = imageLoader;
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
        this.scrollListener = scrollListener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // SCROLL_STATE_IDLE calls resume() whatever the flags are, so resume() runs each time scrolling
        // stops, even if pause() was never called.
        switch (scrollState) {
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            imageLoader.resume();
            break;
        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            if (pauseOnScroll) {
                imageLoader.pause();
            }
            break;
        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
            if (pauseOnFling) {
                imageLoader.pause();
            }
            break;
        }
        // The wrapped listener runs after the loader has already been paused or resumed for this
        // state.
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }
}
