/*
 * Pauses image loading while the list is dragged or flung, resumes it when scrolling stops, and
 * then forwards every event to an optional wrapped listener. It drives whichever loader its
 * constructor received. Each constructor sets just one loader, and the pause and resume calls
 * check BaseImageLoader first.
 */
package com.zallarix.lib.localalbum;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.zallarix.lib.imageloader.BaseImageLoader;
import com.zallarix.lib.imageloader.ImageLoader;

/**
 * 列表滑动时暂停图片加载，配合{@link BaseImageLoader}或{@link ImageLoader}使用。
 **/
public class PauseOnScrollListener implements OnScrollListener {

    /**
     * When false, a drag neither pauses nor resumes, so the loader keeps whatever state the last
     * event left.
     */
    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;
    /**
     * May be null; when set, it gets each scroll event after this class's own handling.
     */
    private final OnScrollListener wrappedListener;

    /**
     * Set only by the BaseImageLoader constructors; lazyImageLoader stays null in that case, and
     * the reverse holds for the ImageLoader constructors.
     */
    private BaseImageLoader pauseController;

    private ImageLoader lazyImageLoader;

    public PauseOnScrollListener(BaseImageLoader pauseController, boolean pauseOnScroll, boolean pauseOnFling) {
        this(pauseController, pauseOnScroll, pauseOnFling, null);
    }

    public PauseOnScrollListener(BaseImageLoader pauseController, boolean pauseOnScroll, boolean pauseOnFling, OnScrollListener customListener) {
        this.pauseController = pauseController;
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
        this.wrappedListener = customListener;
    }

    public PauseOnScrollListener(ImageLoader lazyImageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
        this(lazyImageLoader, pauseOnScroll, pauseOnFling, null);
    }

    public PauseOnScrollListener(ImageLoader lazyImageLoader, boolean pauseOnScroll, boolean pauseOnFling, OnScrollListener customListener) {
        this.lazyImageLoader = lazyImageLoader;
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
        this.wrappedListener = customListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // Idle resumes whatever the two flags say, so a pause from a drag or fling ends when
            // the list settles.
            case OnScrollListener.SCROLL_STATE_IDLE:
                if (pauseController != null) {
                    pauseController.resume();
                } else if (lazyImageLoader != null) {
                    lazyImageLoader.resume();
                }
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                if (pauseOnScroll) {
                    if (pauseController != null) {
                        pauseController.pause();
                    } else if (lazyImageLoader != null) {
                        lazyImageLoader.pause();
                    }
                }
                break;
            // Example: with pauseOnScroll false and pauseOnFling true, a fling pauses, a following
            // drag leaves loading paused, and only idle resumes it.
            case OnScrollListener.SCROLL_STATE_FLING:
                if (pauseOnFling) {
                    if (pauseController != null) {
                        pauseController.pause();
                    } else if (lazyImageLoader != null) {
                        lazyImageLoader.pause();
                    }
                }
                break;
        }
        if (wrappedListener != null) {
            wrappedListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (wrappedListener != null) {
            wrappedListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
