/*
 * Lets an activity's page be dragged to the right from the left edge and finishes the activity
 * once the page is fully off screen. attachToActivity moves the window's content into this layout,
 * and a ViewDragHelper does the dragging: the DragCallback captures only edge touches on that
 * content, records its left position, notifies listeners and finishes the activity at 100%. On
 * release the page settles either fully out or back to zero, with computeScroll driving the settle
 * frame by frame, and drawChild shades the strip left of the page, fading as it slides out.
 */
package com.zallarix.widget.swipeback;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds an activity's content and lets the user drag it to the right from the left edge; let go
 * past the threshold, the page slides out and the activity finishes.
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * Fraction of the width past which a drag counts as over the threshold and, when let go
     * without velocity, slides out.
     */
    private static final float THRESHOLD = 0.3f;
    /**
     * Black with alpha 0x99 (153); drawChild scales only the alpha.
     */
    private static final int SCRIM = 0x99000000;

    public interface SwipeListener {
        void onSwipeStart(int edge);

        void onScrollOverThreshold();

        void onScrollStateChange(int state, float percent);
    }

    private final ViewDragHelper dragHelper;
    private final List<SwipeListener> listeners = new ArrayList<>();
    private Activity activity;
    private View contentView;
    private boolean enableGesture = true;
    /**
     * Page offset as a fraction of the width, 0 when closed and 1 when fully out.
     */
    private float scrollPercent;
    /**
     * Makes onScrollOverThreshold fire only once per drag; it is reset when a new drag is
     * captured.
     */
    private boolean overThreshold;
    /**
     * Remembered so that onLayout keeps the page where it was dragged.
     */
    private int contentLeft;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        // The helper reports release velocities below 400dp per second as zero, so slow drags are
        // decided by the threshold instead.
        dragHelper.setMinVelocity(getResources().getDisplayMetrics().density * 400);
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void setEnableGesture(boolean enable) {
        this.enableGesture = enable;
    }

    /** Moves the activity's content into this layout, which takes its place in the window. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        // The decor's first child is moved into this layout and the layout put in its place, so
        // the decor must already hold its content.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        contentView = content;
        decor.addView(this);
    }

    /** Slides the page out to the right, then finishes the activity. */
    public void scrollToFinishActivity() {
        if (contentView == null) {
            return;
        }
        for (SwipeListener l : listeners) {
            l.onSwipeStart(ViewDragHelper.EDGE_LEFT);
        }
        // Marking the threshold as passed stops onScrollOverThreshold from firing during this
        // programmatic slide.
        overThreshold = true;
        // The page settles to the full width through computeScroll, and reaching it makes
        // onViewPositionChanged finish the activity.
        dragHelper.smoothSlideViewTo(contentView, getWidth(), 0);
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!enableGesture || contentView == null) {
            return false;
        }
        // An IllegalArgumentException from the drag helper is treated as not intercepting, so the
        // touch goes to the content.
        try {
            return dragHelper.shouldInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableGesture || contentView == null) {
            return false;
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (contentView != null) {
            // Laying the page out at contentLeft keeps it where it was dragged; a plain
            // FrameLayout layout would put it back at zero.
            contentView.layout(contentLeft, 0, contentLeft + contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (child == contentView && scrollPercent > 0) {
            // With a 1000px width and the page at 400px, scrollPercent is 0.4, alpha is 153 × 0.6
            // = 91, and only the 400px strip left of the page is shaded.
            int alpha = (int) (((SCRIM >>> 24) & 0xff) * (1 - scrollPercent));
            canvas.save();
            canvas.clipRect(0, 0, child.getLeft(), getHeight());
            canvas.drawColor(alpha << 24);
            canvas.restore();
        }
        return result;
    }

    @Override
    public void computeScroll() {
        // Each frame moves the page one step of the settle and asks for another frame until the
        // settle ends.
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only a drag that starts at the left edge of the page is captured.
            boolean edge = dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
            if (edge && child == contentView) {
                overThreshold = false;
                for (SwipeListener l : listeners) {
                    l.onSwipeStart(ViewDragHelper.EDGE_LEFT);
                }
                return true;
            }
            return false;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A range above zero lets the helper capture horizontal drags.
            return 1;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // The page can move only between 0 and the full width.
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            contentLeft = left;
            scrollPercent = getWidth() == 0 ? 0 : Math.abs((float) left / getWidth());
            if (scrollPercent >= THRESHOLD && !overThreshold) {
                overThreshold = true;
                for (SwipeListener l : listeners) {
                    l.onScrollOverThreshold();
                }
            }
            for (SwipeListener l : listeners) {
                l.onScrollStateChange(dragHelper.getViewDragState(), scrollPercent);
            }
            invalidate();
            // At 100% the activity finishes without a transition animation, and only once, since
            // isFinishing then returns true.
            if (scrollPercent >= 1 && activity != null && !activity.isFinishing()) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // A rightward fling always slides the page out and a leftward fling always returns it;
            // without velocity the page slides out when it passed the threshold, so a release at
            // 350 of 1000px (0.35) goes out.
            int finalLeft = xvel > 0 || (xvel == 0 && scrollPercent > THRESHOLD) ? getWidth() : 0;
            dragHelper.settleCapturedViewAt(finalLeft, 0);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // Listeners also get the drag state changes themselves, such as the end of a settle,
            // along with the current fraction.
            for (SwipeListener l : listeners) {
                l.onScrollStateChange(state, scrollPercent);
            }
        }
    }
}
