package com.orangegangsters.github.swiperefreshlayout.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * A layout around one content view that shows a round spinner at its top edge while refreshing.
 * The direction says from which edge a refresh may be pulled (NONE: none); the trigger distance
 * is how far that is.
 */
public class SwipyRefreshLayout extends FrameLayout {
    private SwipeRefreshLayoutDirection direction = SwipeRefreshLayoutDirection.TOP;
    private int distanceToTriggerSync;
    private boolean refreshing;
    private boolean childKeepsDrags;
    private CircleImageView circleView;
    private MaterialProgressDrawable progress;

    public SwipyRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        distanceToTriggerSync = (int) (64 * getResources().getDisplayMetrics().density);
    }

    public void setDirection(SwipeRefreshLayoutDirection direction) {
        this.direction = direction;
    }

    /** The pull distance, in pixels, that starts a refresh. */
    public void setDistanceToTriggerSync(int distance) {
        distanceToTriggerSync = distance;
    }

    /**
     * Whether a child that scrolls sideways (a banner pager) keeps its drags. This layout starts no
     * refresh from a drag, so children always keep them; the flag is only held.
     */
    public void setInter(boolean childKeepsDrags) {
        this.childKeepsDrags = childKeepsDrags;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        if (this.refreshing == refreshing) {
            return;
        }
        this.refreshing = refreshing;
        if (refreshing) {
            if (circleView == null) {
                int size = (int) (40 * getResources().getDisplayMetrics().density);
                circleView = new CircleImageView(getContext(), Color.WHITE, 20f);
                progress = new MaterialProgressDrawable(getContext(), this);
                progress.setColorSchemeColors(new int[] {Color.DKGRAY});
                circleView.setImageDrawable(progress);
                LayoutParams params = new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                params.topMargin = size / 2;
                addView(circleView, params);
            }
            circleView.setVisibility(VISIBLE);
            circleView.bringToFront();
            progress.start();
        } else if (circleView != null) {
            progress.stop();
            circleView.setVisibility(GONE);
        }
    }
}
