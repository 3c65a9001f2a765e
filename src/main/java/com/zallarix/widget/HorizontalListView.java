/*
 * On the first layout, or after a data change, builds a view for every adapter item in one pass.
 * Each is measured at its natural width with the list's height as a maximum, then laid end to end,
 * shifted left by offsetX. Drags and flings from the GestureDetector go through scrollTo, which
 * clamps offsetX to 0..maxOffsetX and requests a layout; flings advance frame by frame in
 * computeScroll. Later layouts reuse the built children until dataChanged is set or setAdapter
 * clears layoutCached; the old views then queue in recycled as convertViews for the rebuild.
 */
package com.zallarix.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * A list whose items stand side by side and scroll horizontally (drag and fling); a tap on an
 * item calls the item click listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private final DataSetObserver observer = new HorizontalListDataObserver(this);
    final GestureDetector gestureDetector;
    private final Scroller scroller;
    private final LinkedList<View> recycled = new LinkedList<>();
    boolean dataChanged = false;
    boolean layoutCached = false;
    private int offsetX = 0;
    private int maxOffsetX = 0;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Touching down stops a running fling, so the finger takes over at the current
                // offset.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, so adding it moves the content
                // with the finger.
                scrollTo(offsetX + (int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because a leftward fling has negative velocity but must
                // raise offsetX; the fling is bounded to 0..maxOffsetX.
                scroller.fling(offsetX, 0, (int) -velocityX, 0, 0, maxOffsetX, 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Rect hit = new Rect();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(hit);
                    if (hit.contains((int) e.getX(), (int) e.getY())) {
                        // The child index serves as the adapter position; this holds because
                        // onLayout adds one child per item, in order from 0.
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
        setOnTouchListener(new HorizontalListTouchListener(this));
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Forces a rebuild on the next layout; resetLayout queues the old adapter's views and
        // clearRecycled drops them, so none reach the new adapter as convertView.
        layoutCached = false;
        resetLayout();
        clearRecycled();
        offsetX = 0;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /** Gives the item views back for reuse; the next layout builds them again. */
    void resetLayout() {
        for (int i = 0; i < getChildCount(); i++) {
            recycled.add(getChildAt(i));
        }
        removeAllViewsInLayout();
    }

    void clearRecycled() {
        recycled.clear();
    }

    void scrollTo(int x) {
        // Example with maxOffsetX 300: scrollTo(350) gives 300 and scrollTo(-20) gives 0; an
        // unchanged result skips the layout request.
        int clamped = Math.max(0, Math.min(maxOffsetX, x));
        if (clamped != offsetX) {
            offsetX = clamped;
            requestLayout();
        }
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame moves to its current x and asks for another frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX());
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        if (!layoutCached || dataChanged) {
            dataChanged = false;
            resetLayout();
            // AT_MOST lets items be shorter than the list, and the UNSPECIFIED width below lets
            // each item take its natural width.
            int heightSpec = MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.AT_MOST);
            for (int i = 0; i < adapter.getCount(); i++) {
                // poll returns null once the queue is empty, and the adapter then has no view to
                // reuse for this item.
                View child = adapter.getView(i, recycled.poll(), this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    // Items without params wrap their width and fill the height.
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, -1, params, true);
                child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightSpec);
            }
            // Queued views that were not reused are dropped.
            clearRecycled();
            layoutCached = true;
        }
        int x = -offsetX;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // The content width is x + offsetX; for example, children 200, 300 and 250 wide in a 400
        // px list give maxOffsetX 350.
        maxOffsetX = Math.max(0, x + offsetX - (right - left));
        if (offsetX > maxOffsetX) {
            // When the content has shrunk below the current offset, the offset is clamped after
            // the children were already placed with the old one, and a task is posted to run after
            // this layout.
            offsetX = maxOffsetX;
            post(new HorizontalListLayoutTask(this));
        }
    }
}
