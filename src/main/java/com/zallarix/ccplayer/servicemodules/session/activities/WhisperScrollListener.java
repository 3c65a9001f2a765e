/*
 * Message-list scroll listener that keeps the image loader's pause-on-scroll handling from its
 * parent, hides a visible unread tip once the list holds more than pageCount whispers, and calls
 * scrollToBottomAndHideCount(false) whenever the last row is in view.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.view.View;
import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * 功能说明：消息滚动监听
 */
class WhisperScrollListener extends PauseOnScrollListener {
    final BaseWhisperActivity activity;

    WhisperScrollListener(BaseWhisperActivity activity, ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
        super(imageLoader, pauseOnScroll, pauseOnFling);
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The parent call must stay first so image loading still pauses and resumes with
        // scrolling.
        super.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
        // With pageCount or fewer whispers, scrolling leaves the tip as it is.
        if (activity.whispers.size() > activity.pageCount) {
            if (activity.unreadNumView.getVisibility() == View.VISIBLE) {
                activity.unreadNumView.setVisibility(View.GONE);
            }
        }
        // e.g. first 40, 10 visible, 50 total gives 40 + 10 = 50, so the bottom row is showing.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {//已经滑动到底部
            //触发加载
            activity.scrollToBottomAndHideCount(false);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        super.onScrollStateChanged(absListView, i);
    }
}
