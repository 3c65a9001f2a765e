/*
 * Stacks a hidden header label, the wrapped scrollable view and a hidden footer label in a
 * vertical LinearLayout. Touches are intercepted only after a vertical move beyond the touch slop
 * begins at an edge that the mode permits and that the subclass reports as ready. onTouchEvent
 * then grows the matching label by half the drag distance. Releasing past 50dp enters refreshing,
 * which ignores touches until onRefreshComplete. A shorter release or a cancel hides the labels
 * again.
 */
package com.zallarix.lib.pullToRefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrovel.kxzd.R;

/**
 * Wraps a scrollable view between a header and a footer label. Dragging down at the top (or up at
 * the bottom) past a threshold and releasing starts a refresh (or a load of more) and tells the
 * listener; {@link #onRefreshComplete()} hides the label again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /**
     * Called on a release past the threshold: the down method for a pull at the start, the up
     * method for a pull at the end.
     */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final TextView headerView;
    private final TextView footerView;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    /**
     * While true, both touch handlers return false at once, so no new pull can start until
     * onRefreshComplete.
     */
    private boolean refreshing;
    private final int touchSlop;
    /**
     * Pull distance in pixels that a release must reach before a refresh starts.
     */
    private final int threshold;
    private float downY;
    /** 0 no drag, 1 pulling from the start, -1 pulling from the end */
    private int pullDirection;
    /**
     * Drag distance of the current pull, measured in the pull's own direction and never negative;
     * reset to 0 on each release.
     */
    private float pullDistance;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // At density 2.0 this is 100 pixels, so a release needs a drag of at least 100 pixels.
        threshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        headerView = createLabel(context);
        footerView = createLabel(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 lets the wrapped view take whatever space the two labels leave.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView createLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setVisibility(GONE);
        return label;
    }

    /**
     * Called from this constructor before subclass fields are initialised, so implementations must
     * not rely on their own fields.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the wrapped view shows its first item at the top. */
    protected abstract boolean isReadyForPullStart();

    /** True when the wrapped view shows its last item at the bottom. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        this.mode = mode == null ? Mode.DISABLED : mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /** Shows the refreshing header without telling the listener; the caller loads by itself. */
    public final void setRefreshing() {
        showRefreshing(1);
    }

    public final void onRefreshComplete() {
        refreshing = false;
        // Clearing the direction too means the next gesture has to start a fresh drag.
        pullDirection = 0;
        headerView.setVisibility(GONE);
        footerView.setVisibility(GONE);
    }

    private void showRefreshing(int direction) {
        refreshing = true;
        TextView label = direction > 0 ? headerView : footerView;
        label.setPadding(0, 20, 0, 20);
        label.setText(direction > 0 ? R.string.pull_to_refresh_refreshing_label : R.string.pull_to_refresh_from_bottom_refreshing_label);
        label.setVisibility(VISIBLE);
    }

    private void showPull(float distance) {
        boolean start = pullDirection > 0;
        TextView label = start ? headerView : footerView;
        // With a 100 pixel threshold, a 120 pixel drag shows the release text with 60 pixels of
        // padding on each side, and an 80 pixel drag shows the pull text with 40.
        boolean ready = distance >= threshold;
        label.setText(start ? (ready ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label)
                : (ready ? R.string.pull_to_refresh_from_bottom_release_label : R.string.pull_to_refresh_from_bottom_pull_label));
        label.setPadding(0, (int) distance / 2, 0, (int) distance / 2);
        label.setVisibility(VISIBLE);
    }

    private boolean startDrag(float dy) {
        // dy is positive when the finger moves down. The slop keeps taps and jitter from starting
        // a pull. The start side is tried first, and pullDirection stays 0 when neither side
        // qualifies.
        if (dy > touchSlop && mode.permitsPullFromStart() && isReadyForPullStart()) {
            pullDirection = 1;
        } else if (dy < -touchSlop && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
            pullDirection = -1;
        }
        return pullDirection != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pullDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pullDirection == 0) {
                    // Once a direction is set, returning true makes this view take the rest of the
                    // gesture from its child, so later events go to onTouchEvent.
                    startDrag(ev.getY() - downY);
                }
                break;
            default:
                break;
        }
        return pullDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pullDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pullDirection == 0 && !startDrag(ev.getY() - downY)) {
                    return true;
                }
                // Multiplying by the direction turns an upward drag into a positive distance for
                // end pulls; moving back past the starting point clamps to 0.
                pullDistance = Math.max(0, (ev.getY() - downY) * pullDirection);
                showPull(pullDistance);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int direction = pullDirection;
                // A cancel never refreshes, even past the threshold; it falls through to hiding
                // the labels.
                if (direction != 0 && pullDistance >= threshold && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    // refreshing is set before the listener runs, so a listener that finishes at
                    // once and calls onRefreshComplete still leaves a clean state.
                    showRefreshing(direction);
                    if (listener != null) {
                        if (direction > 0) {
                            listener.onPullDownToRefresh(this);
                        } else {
                            listener.onPullUpToRefresh(this);
                        }
                    }
                } else {
                    onRefreshComplete();
                }
                // pullDirection stays set during a refresh and is only cleared by
                // onRefreshComplete.
                pullDistance = 0;
                return true;
            default:
                return true;
        }
    }
}
