/*
 * startDrag hides the row on screen and asks the FloatViewManager for a copy sized to match it.
 * From then on onTouchEvent takes every event: moves shift floatY, and up or cancel end the drag
 * through stopDrag. dispatchDraw paints the copy over the children at floatY. stopDrag shows the
 * children again and lets the manager dispose of the copy. It then maps the release point to an
 * adapter position for the DropListener. Without a FloatViewManager no drag starts.
 */
package com.mobeta.android.dslv;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zallarix.widget.xlistview.LoadMoreListView;

/**
 * The app's drag-and-drop sortable list (kept under this package by the shortened build): a
 * LoadMoreListView in which a row, once a drag starts, is drawn floating under the finger and,
 * on release, is reported to the DropListener with its old and new adapter positions.
 */
public class DragSortListView extends LoadMoreListView {
    private FloatViewManager floatViewManager;
    private DropListener dropListener;
    private View floatView;
    private int dragFrom = -1;
    private int floatY;
    private int touchOffset;

    public DragSortListView(Context context) {
        super(context);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFloatViewManager(FloatViewManager manager) {
        floatViewManager = manager;
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    public boolean isDragging() {
        return floatView != null;
    }

    /**
     * Starts dragging the row at adapter position; y is the touch's y in this view.
     */
    public boolean startDrag(int position, int y) {
        // Refuses a second drag while one is running, and any drag when no manager is set.
        if (floatView != null || floatViewManager == null) {
            return false;
        }
        // Converts the adapter position to a child index. For example, position 3 with one header
        // and first visible position 2 gives child 2. The result is null when that row is off
        // screen.
        View row = getChildAt(position + getHeaderViewsCount() - getFirstVisiblePosition());
        View view = floatViewManager.onCreateFloatView(position);
        if (row == null || view == null) {
            return false;
        }
        // The copy is measured and laid out exactly at the list's width and the row's height, so
        // it draws the same size as the row it replaces.
        view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(row.getHeight(), MeasureSpec.EXACTLY));
        view.layout(0, 0, getWidth(), row.getHeight());
        floatView = view;
        dragFrom = position;
        // Keeps the grabbed point under the finger. With a touch at y 130 on a row whose top is
        // 100, the offset is 30, and a later move to y 200 draws the copy with its top at 170.
        touchOffset = y - row.getTop();
        floatY = row.getTop();
        // Hiding the row leaves a gap where it was while its copy floats.
        row.setVisibility(INVISIBLE);
        invalidate();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While dragging, events never reach LoadMoreListView and all are consumed, so the list
        // neither scrolls nor clicks.
        if (floatView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                floatY = (int) ev.getY() - touchOffset;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                stopDrag((int) ev.getY());
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel passes -1, which ends the drag without reporting a drop.
                stopDrag(-1);
                break;
            default:
                break;
        }
        return true;
    }

    /** Ends the drag; a drop at y (>= 0) reports the move. */
    private void stopDrag(int y) {
        View dropped = floatView;
        // Cleared before the callbacks, so isDragging is already false when onDestroyFloatView and
        // drop run.
        floatView = null;
        // Every visible child is shown again, not only the row that startDrag hid.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(VISIBLE);
        }
        floatViewManager.onDestroyFloatView(dropped);
        if (y >= 0 && dropListener != null && getAdapter() != null) {
            // With 12 adapter entries, one header and one footer, last is 9. A release outside any
            // row drops at 9. A release over the header gives -1, which is clamped to 0.
            int last = getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount() - 1;
            int to = pointToPosition(getWidth() / 2, y);
            to = to == INVALID_POSITION ? last : to - getHeaderViewsCount();
            to = Math.max(0, Math.min(last, to));
            // Releasing over the starting position reports nothing.
            if (to != dragFrom) {
                dropListener.drop(dragFrom, to);
            }
        }
        dragFrom = -1;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The float is drawn after the children, so it stays on top of them.
        super.dispatchDraw(canvas);
        if (floatView != null) {
            canvas.save();
            canvas.translate(0, floatY);
            floatView.draw(canvas);
            canvas.restore();
        }
    }

    public interface FloatViewManager {
        View onCreateFloatView(int position);

        void onDestroyFloatView(View floatView);
    }

    public interface DropListener {
        void drop(int from, int to);
    }
}
