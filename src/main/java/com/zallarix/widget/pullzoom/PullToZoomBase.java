/*
 * Base for containers whose header grows when the user drags down while the content is already at
 * its top. onInterceptTouchEvent takes the gesture once a downward drag passes the touch slop and
 * the subclass reports isContentAtTop; onTouchEvent then stretches headerContainer through pullBy
 * and animates it back to its rest height in release. The rest height comes from
 * setHeaderLayoutParams or, failing that, from the container's measured height at the first pull.
 * Subclasses put headerContainer into their own scrolling view.
 */
package com.zallarix.widget.pullzoom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Pull-to-zoom behaviour shared by the scroll and grid variants: dragging down while the content
 * is at its top makes the header taller (its zoom view grows with it); letting go brings the
 * header back to its own height.
 */
abstract class PullToZoomBase extends FrameLayout {

    /**
     * Holds the caller's header view; subclasses decide where it sits in their scrolling content.
     */
    protected final FrameLayout headerContainer;
    private final int touchSlop;
    private float downY;
    private boolean zooming;
    /**
     * Rest height of the header; -1 until known, and any value of zero or below makes pullBy read
     * the measured height.
     */
    private int headerHeight = -1;
    /**
     * Kept so a new pull can cancel a restore animation that is still running.
     */
    private ValueAnimator restore;

    PullToZoomBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerContainer = new FrameLayout(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The scrolling view the content lives in. */
    public abstract View getPullRootView();

    protected abstract boolean isContentAtTop();

    /**
     * The view is taken out of any current parent first, because a view can have only one parent.
     */
    public void setHeaderView(View headerView) {
        if (headerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) headerView.getParent()).removeView(headerView);
        }
        headerContainer.addView(headerView);
    }

    public void setHeaderLayoutParams(ViewGroup.LayoutParams params) {
        headerContainer.setLayoutParams(params);
        // A WRAP_CONTENT or MATCH_PARENT height is negative, so the rest height is then measured
        // at the first pull.
        headerHeight = params.height;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                zooming = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only downward drags past the slop start a zoom, and only while the subclass
                // reports its content at the top.
                if (event.getY() - downY > touchSlop && isContentAtTop()) {
                    zooming = true;
                }
                break;
            default:
                break;
        }
        return zooming;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zooming) {
            // Without a zoom in progress the event gets the plain FrameLayout handling.
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Clamping at zero stops the header from shrinking below its rest height when the
                // finger moves back above where it went down.
                pullBy(Math.max(0f, event.getY() - downY));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                zooming = false;
                release();
                return true;
            default:
                return true;
        }
    }

    /** Stretches the header by half the pulled distance. */
    void pullBy(float distance) {
        // With a rest height of 300px, a 100px drag sets the header to 350px.
        if (headerHeight <= 0) {
            headerHeight = headerContainer.getHeight();
        }
        if (restore != null) {
            // Cancelling stops the running restore from overwriting the height this pull sets.
            restore.cancel();
        }
        setHeaderHeight(headerHeight + (int) (distance / 2));
    }

    void release() {
        int from = headerContainer.getLayoutParams() == null ? headerHeight : headerContainer.getLayoutParams().height;
        // Nothing animates when the rest height is unknown or the header has not grown past it.
        if (headerHeight <= 0 || from <= headerHeight) {
            return;
        }
        restore = ValueAnimator.ofInt(from, headerHeight);
        restore.setDuration(200);
        restore.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        restore.start();
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
        // Without layout params there is no height to change, so the call does nothing.
        if (params != null) {
            params.height = height;
            headerContainer.setLayoutParams(params);
        }
    }
}
