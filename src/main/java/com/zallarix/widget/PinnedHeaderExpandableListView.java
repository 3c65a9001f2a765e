/*
 * Keeps a group's header drawn over the top of an expandable list. The header view is never added
 * as a child: onMeasure measures it, onLayout and configureHeaderView position it, and
 * dispatchDraw paints it after the rows so it overlays them. The list registers itself as its own
 * scroll listener, so every scroll re-places the header from the adapter's HeaderAdapter state
 * before the event reaches any outer listener. Touches that start and end on the visible header
 * collapse that group instead of reaching the rows.
 */
package com.zallarix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that keeps the header of the group at the top pinned over the list; the
 * next group's header pushes it up. A tap on the pinned header collapses its group.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    /**
     * The adapter must implement this for a header to show. getHeaderState returns one of the
     * three constants below for the group and child at the top of the list.
     */
    public interface HeaderAdapter {
        int PINNED_HEADER_GONE = 0;
        int PINNED_HEADER_VISIBLE = 1;
        int PINNED_HEADER_PUSHED_UP = 2;

        int getHeaderState(int groupPosition, int childPosition);

        /**
         * alpha runs from 0 to 255 and drops as the header is pushed out.
         */
        void configureHeader(View header, int groupPosition, int childPosition, int alpha);

        void setGroupClickStatus(int groupPosition, int status);

        int getGroupClickStatus(int groupPosition);
    }

    private View headerView;
    /**
     * Set by configureHeaderView and read by drawing and touch handling. It stays unchanged when
     * the adapter returns an unknown state or no HeaderAdapter is set.
     */
    private boolean headerVisible;
    private int headerWidth;
    private int headerHeight;
    private HeaderAdapter headerAdapter;
    private OnScrollListener outerScrollListener;
    private float downX;
    private float downY;

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers this view with the base class directly, because the override below only stores
        // outer listeners and would never install this one.
        super.setOnScrollListener(this);
    }

    public void setHeaderView(View view) {
        headerView = view;
        if (view != null) {
            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // An adapter that does not implement HeaderAdapter leaves headerAdapter null, which makes
        // configureHeaderView return early.
        headerAdapter = adapter instanceof HeaderAdapter ? (HeaderAdapter) adapter : null;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Stored, not installed: onScroll and onScrollStateChanged forward to it after the header
        // is updated.
        outerScrollListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            // Measured against the list's own specs, since the header is not a child the base
            // class measures.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            headerView.layout(0, 0, headerWidth, headerHeight);
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    /** Places the pinned header for the group shown at the given first list position. */
    void configureHeaderView(int firstVisible) {
        if (headerView == null || headerAdapter == null || getExpandableListAdapter() == null) {
            return;
        }
        long packed = getExpandableListPosition(firstVisible);
        int group = getPackedPositionGroup(packed);
        int child = getPackedPositionChild(packed);
        // A negative group means the top position maps to no group, so nothing is pinned.
        if (group < 0) {
            headerVisible = false;
            return;
        }
        switch (headerAdapter.getHeaderState(group, child)) {
            case HeaderAdapter.PINNED_HEADER_GONE:
                headerVisible = false;
                break;
            case HeaderAdapter.PINNED_HEADER_VISIBLE:
                headerAdapter.configureHeader(headerView, group, child, 255);
                if (headerView.getTop() != 0) {
                    headerView.layout(0, 0, headerWidth, headerHeight);
                }
                headerVisible = true;
                break;
            case HeaderAdapter.PINNED_HEADER_PUSHED_UP:
                View first = getChildAt(0);
                // When there are no rows yet, the bottom counts as a full header height, which
                // leaves the header unshifted.
                int bottom = first == null ? headerHeight : first.getBottom();
                // When the first row's bottom rises above the header height, the header shifts up
                // by the difference; a 60px header over a row bottom at 30px gives y = -30.
                int y = bottom < headerHeight ? bottom - headerHeight : 0;
                // Alpha falls in proportion to the visible part: 255 * (60 - 30) / 60 = 127 in
                // that case. A zero height keeps the header opaque rather than dividing by zero.
                int alpha = headerHeight == 0 ? 255 : 255 * (headerHeight + y) / headerHeight;
                headerAdapter.configureHeader(headerView, group, child, alpha);
                if (headerView.getTop() != y) {
                    headerView.layout(0, y, headerWidth, headerHeight + y);
                }
                headerVisible = true;
                break;
            default:
                break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible && headerView != null) {
            // Drawn after super so it lands on top of the rows.
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (headerVisible && headerView != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    // A down on the header is consumed so the rows beneath do not react to it.
                    if (downY <= headerView.getBottom()) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // A tap counts when both down and up fall at or above the header's bottom and
                    // the finger moved less than the header's width sideways.
                    if (downY <= headerView.getBottom() && ev.getY() <= headerView.getBottom()
                            && Math.abs(ev.getX() - downX) < headerWidth) {
                        long packed = getExpandableListPosition(getFirstVisiblePosition());
                        int group = getPackedPositionGroup(packed);
                        if (group >= 0 && headerAdapter != null) {
                            // Sets the group's click status to 0 and collapses it, then selects
                            // the group so the list moves to its row.
                            headerAdapter.setGroupClickStatus(group, 0);
                            collapseGroup(group);
                            setSelectedGroup(group);
                        }
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (outerScrollListener != null) {
            outerScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The header is re-placed before the outer listener sees the scroll.
        configureHeaderView(firstVisibleItem);
        if (outerScrollListener != null) {
            outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
