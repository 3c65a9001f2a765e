/*
 * Advances the pager one page per tick while autoScroll is set, using a task that reschedules
 * itself on a main-looper handler. Touch dispatch pauses the task on down and restarts it on up or
 * cancel. Window detach and attach do the same without changing the flag. A DurationScroller,
 * swapped into ViewPager through reflection, stretches page turns by the factor, but only for
 * turns that scrollOnce starts. Move events at the first or last page apply the slide border mode
 * bits.
 */
package com.zallarix.widget.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A ViewPager that turns to the next page by itself every interval while auto scroll is on. A
 * touch pauses it until the finger lifts. At the last page it goes back to the first (without
 * animation when border animation is off).
 * Slide border mode (bits): 1 lets a drag past either end jump to the other end, 2 lets the
 * parent take such a drag.
 */
public class AutoScrollViewPager extends ViewPager {

    public static final int SLIDE_BORDER_MODE_NONE = 0;
    public static final int SLIDE_BORDER_MODE_CYCLE = 1;
    public static final int SLIDE_BORDER_MODE_TO_PARENT = 2;
    public static final long DEFAULT_INTERVAL = 1500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval = DEFAULT_INTERVAL;
    private boolean autoScroll = false;
    private boolean pausedByTouch = false;
    private boolean borderAnimation = true;
    private int slideBorderMode = SLIDE_BORDER_MODE_NONE;
    private double autoScrollFactor = 1.0;
    private DurationScroller scroller;
    private float downX;

    /**
     * Each tick waits the interval plus the scroller's duration times the factor: interval 1500,
     * duration 600 and factor 2 give 2700 ms until the next turn.
     */
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (autoScroll) {
                scrollOnce();
                handler.postDelayed(this, interval + (long) (scroller == null ? 0 : scroller.getDuration() * autoScrollFactor));
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Replaces ViewPager's private scroller and reuses its interpolator through reflection. If
        // either field is missing, scroller stays null and turns run at normal speed.
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            scroller = new DurationScroller(context, (Interpolator) interpolator.get(null));
            field.set(this, scroller);
        } catch (Exception e) {
            scroller = null;
        }
    }

    public void startAutoScroll() {
        startAutoScroll((int) interval);
    }

    /** Starts turning pages, the first turn after delayMs. */
    public void startAutoScroll(int delayMs) {
        autoScroll = true;
        // Removing first keeps at most one tick pending.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, delayMs);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    public boolean isAutoScroll() {
        return autoScroll;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setSlideBorderMode(int mode) {
        this.slideBorderMode = mode;
    }

    public void setBorderAnimation(boolean animation) {
        this.borderAnimation = animation;
    }

    /** Auto turns take this many times the normal page turn time. */
    public void setAutoScrollDurationFactor(double factor) {
        this.autoScrollFactor = factor;
    }

    /** Turns to the next page, or back to the first one after the last. */
    void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // There is nothing to turn with no adapter or only one page.
        if (count <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        if (scroller != null) {
            // The factor is raised only around setCurrentItem. A turn started here is stretched,
            // while later scrolls, such as a user's drag settling, use 1.0.
            scroller.factor = autoScrollFactor;
        }
        if (next >= count) {
            // Past the last page it returns to page 0, animated only when border animation is on.
            setCurrentItem(0, borderAnimation);
        } else {
            setCurrentItem(next, true);
        }
        if (scroller != null) {
            scroller.factor = 1.0;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            // Only a pager that was auto scrolling is marked paused, so lifting the finger does
            // not start a stopped pager.
            if (autoScroll) {
                pausedByTouch = true;
                stopAutoScroll();
            }
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && pausedByTouch) {
            pausedByTouch = false;
            // Resumes with a full interval before the next turn.
            startAutoScroll((int) interval);
        }
        if (slideBorderMode != SLIDE_BORDER_MODE_NONE && action == MotionEvent.ACTION_MOVE && getAdapter() != null) {
            int count = getAdapter().getCount();
            int current = getCurrentItem();
            float dx = ev.getX() - downX;
            // dx > 0 is a drag toward earlier pages and counts only on the first page; dx < 0
            // counts only on the last.
            boolean pastStart = current == 0 && dx > 0;
            boolean pastEnd = current == count - 1 && dx < 0;
            if (pastStart || pastEnd) {
                // With both bits set, cycling wins when there are at least two pages. With one
                // page the drag is left to the parent instead.
                if ((slideBorderMode & SLIDE_BORDER_MODE_CYCLE) != 0 && count > 1) {
                    setCurrentItem(pastStart ? count - 1 : 0, borderAnimation);
                } else if ((slideBorderMode & SLIDE_BORDER_MODE_TO_PARENT) != 0) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
            } else {
                // Away from the borders, the pager keeps the gesture from the parent.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops ticking while detached but keeps autoScroll, so onAttachedToWindow resumes it.
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            startAutoScroll((int) interval);
        }
    }

    /** The pager's scroller, with page turns stretched by factor. */
    static class DurationScroller extends Scroller {
        double factor = 1.0;

        DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Stretches each requested duration, so 250 ms at factor 2.0 becomes 500 ms.
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
