/*
 * Tracks a horizontal scroll view's scroll state from touch events. Each move marks it
 * TOUCH_SCROLL and tells the listener. Lifting or cancelling posts a ScrollSettleTask on the
 * main-thread handler, and these package-visible fields are shared with that task.
 */
package com.zallarix.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that reports whether it is dragged, flinging or idle.
 */
public class StrengthHorizontalScrollView extends HorizontalScrollView {

    public enum ScrollType {IDLE, TOUCH_SCROLL, FLING}

    public interface ScrollStateListener {
        void onScrollStateChanged(ScrollType scrollType);
    }

    /**
     * A main-looper handler, so the settle task runs on the UI thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    final int settleDelay = 50;
    int lastScrollPosition = -9999;
    ScrollType scrollType = ScrollType.IDLE;
    ScrollStateListener scrollStateListener;
    private final Runnable settleTask = new ScrollSettleTask(this);

    public StrengthHorizontalScrollView(Context context) {
        super(context);
    }

    public StrengthHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollStateChangedListener(ScrollStateListener listener) {
        this.scrollStateListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // A move cancels any pending settle task, so the task only runs after the finger
                // lifts.
                handler.removeCallbacks(settleTask);
                // The listener hears TOUCH_SCROLL on every move event, not once per drag.
                scrollType = ScrollType.TOUCH_SCROLL;
                if (scrollStateListener != null) {
                    scrollStateListener.onScrollStateChanged(scrollType);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resets the position marker to its starting value before the settle task is
                // posted.
                lastScrollPosition = -9999;
                handler.post(settleTask);
                break;
            default:
                break;
        }
        // The event is always passed on, so normal scrolling is unaffected.
        return super.onTouchEvent(ev);
    }
}
