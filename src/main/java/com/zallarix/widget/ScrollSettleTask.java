/*
 * Polls a horizontal scroll view to detect when scrolling stops. Each run compares the current
 * scrollX with the last recorded one. If they match, it reports IDLE and stops; otherwise it
 * reports FLING, records the new position and reposts itself after settleDelay.
 */
package com.zallarix.widget;

/**
 * 检测滑动是否停止
 */
class ScrollSettleTask implements Runnable {

    final StrengthHorizontalScrollView scrollView;

    ScrollSettleTask(StrengthHorizontalScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        if (scrollView.getScrollX() == scrollView.lastScrollPosition) {
            scrollView.scrollType = StrengthHorizontalScrollView.ScrollType.IDLE;
            if (scrollView.scrollStateListener != null) {
                scrollView.scrollStateListener.onScrollStateChanged(scrollView.scrollType);
            }
            // Drops any copy of this task still queued on the view's handler, so polling ends
            // here.
            scrollView.handler.removeCallbacks(this);
        } else {
            scrollView.scrollType = StrengthHorizontalScrollView.ScrollType.FLING;
            if (scrollView.scrollStateListener != null) {
                scrollView.scrollStateListener.onScrollStateChanged(scrollView.scrollType);
            }
            scrollView.lastScrollPosition = scrollView.getScrollX();
            // For example, with settleDelay 50, scrollX 120 against a last value of 80 reports
            // FLING, and a run 50 ms later that still reads 120 reports IDLE.
            scrollView.handler.postDelayed(this, scrollView.settleDelay);
        }
    }
}
