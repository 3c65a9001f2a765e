/*
 * Wraps an inflated scrolling child so it can be dragged down at its top to refresh and up at its
 * bottom to load more. Touches go through onInterceptTouchEvent, which decides whether a drag
 * belongs to the layout, then onTouchEvent, which moves everything by half the finger travel
 * through applyOffset. On release, release() either opens into the refreshing or loading state and
 * calls the listener, or animates back to zero. The layout stays open until the caller calls
 * refreshFinish or loadMoreFinish, which animate it closed; while open, touches pass straight to
 * the content.
 */
package com.zallarix.widget.pullwebview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.cyrovel.kxzd.R;

/**
 * Holds a scrolling view (its first child, a web view) that can be pulled down at its top to
 * refresh and pulled up at its bottom to load more. Pulled past the threshold and let go, it
 * stays open and calls the listener until refreshFinish / loadMoreFinish closes it.
 */
public class PullToRefreshLayout extends FrameLayout {

    /**
     * Result codes for refreshFinish and loadMoreFinish; the shown code closes the same way for
     * either.
     */
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    public interface OnPullListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    /**
     * PULLING lasts from the first move handled in onTouchEvent until release(); REFRESHING and
     * LOADING hold the layout open and stop onInterceptTouchEvent from taking touches.
     */
    static final int STATE_IDLE = 0;
    static final int STATE_PULLING = 1;
    static final int STATE_REFRESHING = 2;
    static final int STATE_LOADING = 3;

    private final TextView headerView;
    private final TextView footerView;
    private final int threshold;
    private final int touchSlop;
    private OnPullListener listener;
    private int state = STATE_IDLE;
    /**
     * Current translation in pixels: positive shows the header, negative shows the footer, zero is
     * closed.
     */
    private float offset;
    private float downY;
    private boolean pulling;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The offset is half the finger travel, so the finger must move 120dp to pass this 60dp
        // threshold; at density 2 that is 240px of travel for a 120px offset.
        threshold = ScreenUtil.dipToPx(60f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerView = createHint(context, Gravity.TOP);
        footerView = createHint(context, Gravity.BOTTOM);
    }

    /**
     * Each hint is exactly one threshold tall, so the hint is fully shown when the layout opens to
     * the threshold.
     */
    private TextView createHint(Context context, int gravity) {
        TextView hint = new TextView(context);
        hint.setGravity(Gravity.CENTER);
        hint.setTextColor(0xFF999999);
        hint.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtil.dipToPx(60f), gravity));
        return hint;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The hints are added after the inflated children, so content() finds the inflated child
        // first.
        addView(headerView);
        addView(footerView);
        // Moves the header one height above the top edge and the footer one height below the
        // bottom edge, out of sight, and sets their first labels.
        applyOffset(0);
    }

    public void setOnPullListener(OnPullListener listener) {
        this.listener = listener;
    }

    int getState() {
        return state;
    }

    /** Closes the refresh header; result is SUCCEED or FAIL. */
    public void refreshFinish(int result) {
        // Only acts while refreshing, so a repeated or late call is ignored; the state goes to
        // idle before the animation, so the header shows the pull label while it closes.
        if (state == STATE_REFRESHING) {
            state = STATE_IDLE;
            animateTo(0);
        }
    }

    /** Closes the load-more footer; result is SUCCEED or FAIL. */
    public void loadMoreFinish(int result) {
        if (state == STATE_LOADING) {
            state = STATE_IDLE;
            animateTo(0);
        }
    }

    /**
     * Returns the first child that is not a hint, or null when there is none; callers then treat
     * the layout as able to pull both ways.
     */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While open, no drag is taken over, so the content scrolls normally under the open header
        // or footer.
        if (state == STATE_REFRESHING || state == STATE_LOADING) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                View content = content();
                // A downward drag is taken only when the content cannot scroll further up, and an
                // upward drag only when it cannot scroll further down; either way the drag must
                // pass the touch slop first.
                if (dy > touchSlop && (content == null || !content.canScrollVertically(-1))) {
                    pulling = true;
                } else if (dy < -touchSlop && (content == null || !content.canScrollVertically(1))) {
                    pulling = true;
                }
                break;
            default:
                break;
        }
        // Once set, pulling stays true until the next ACTION_DOWN or the end of the gesture, so
        // every later move comes to onTouchEvent.
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // Claiming the down event keeps the rest of the gesture here when nothing below
                // takes it.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (state == STATE_IDLE || state == STATE_PULLING) {
                    state = STATE_PULLING;
                    // downY still holds the down position recorded in onInterceptTouchEvent, so
                    // the offset includes the slop already travelled; with a 100px drag the offset
                    // is 50px.
                    applyOffset((ev.getY() - downY) / 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                release();
                return true;
            default:
                return true;
        }
    }

    /** Opens into refreshing or loading past the threshold, otherwise closes. */
    void release() {
        if (state != STATE_PULLING) {
            return;
        }
        // Positive offsets can only open the header and negative ones only the footer; anything
        // short of the threshold either way closes.
        if (offset >= threshold) {
            state = STATE_REFRESHING;
            animateTo(threshold);
            if (listener != null) {
                // The listener is called after the animation starts, so it may call refreshFinish
                // at once and close the layout again.
                listener.onRefresh(this);
            }
        } else if (offset <= -threshold) {
            state = STATE_LOADING;
            animateTo(-threshold);
            if (listener != null) {
                listener.onLoadMore(this);
            }
        } else {
            state = STATE_IDLE;
            animateTo(0);
        }
    }

    void applyOffset(float value) {
        offset = value;
        View content = content();
        if (content != null) {
            content.setTranslationY(value);
        }
        headerView.setTranslationY(value - headerView.getLayoutParams().height);
        // With bottom gravity, adding one height puts the footer just below the bottom edge; at an
        // offset of minus that height it sits fully inside.
        footerView.setTranslationY(value + footerView.getLayoutParams().height);
        if (state == STATE_REFRESHING) {
            headerView.setText(R.string.pull_to_refresh_refreshing_label);
        } else {
            // While pulling, the label changes to the release text as soon as the offset reaches
            // the threshold.
            headerView.setText(value >= threshold ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label);
        }
        if (state == STATE_LOADING) {
            footerView.setText(R.string.pull_to_refresh_from_bottom_refreshing_label);
        } else {
            footerView.setText(value <= -threshold ? R.string.pull_to_refresh_from_bottom_release_label : R.string.pull_to_refresh_from_bottom_pull_label);
        }
    }

    /**
     * Runs for 200ms and routes each frame through applyOffset, so the hint labels update as the
     * layout moves.
     */
    private void animateTo(float target) {
        ValueAnimator animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
