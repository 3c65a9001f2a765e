package com.mobeta.android.dslv;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Starts the drags of a DragSortListView (kept under this package by the shortened build): as the
 * list's touch listener it starts a drag on touch down, on the first move or on a long press
 * (drag init modes 0, 1 and 2) at the row startDragPosition names, and builds the floating row.
 */
public class DragSortController implements View.OnTouchListener, DragSortListView.FloatViewManager {
    public static final int ON_DOWN = 0;
    public static final int ON_DRAG = 1;
    public static final int ON_LONG_PRESS = 2;

    private final DragSortListView listView;
    private final GestureDetector detector;
    private int dragInitMode = ON_DOWN;
    private MotionEvent down;

    public DragSortController(DragSortListView listView) {
        this.listView = listView;
        detector = new GestureDetector(listView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                if (dragInitMode == ON_LONG_PRESS) {
                    tryStart(e);
                }
            }
        });
    }

    public void setDragInitMode(int mode) {
        dragInitMode = mode;
    }

    private void tryStart(MotionEvent e) {
        int position = startDragPosition(e);
        if (position != -1) {
            listView.startDrag(position, (int) e.getY());
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (listView.isDragging()) {
            return false;
        }
        detector.onTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            down = MotionEvent.obtain(ev);
            if (dragInitMode == ON_DOWN) {
                tryStart(ev);
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && dragInitMode == ON_DRAG && down != null) {
            tryStart(down);
            down = null;
        }
        return false;
    }

    /** The adapter position of the row to drag for this touch, or -1 for none. */
    public int startDragPosition(MotionEvent ev) {
        return dragHandleHitPosition(ev);
    }

    /** The adapter position of the row under the touch, or -1 off the rows (headers, footers). */
    public int dragHandleHitPosition(MotionEvent ev) {
        int flat = listView.pointToPosition((int) ev.getX(), (int) ev.getY());
        int position = flat - listView.getHeaderViewsCount();
        int rows = listView.getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
        return flat == DragSortListView.INVALID_POSITION || position < 0 || position >= rows ? -1 : position;
    }

    @Override
    public View onCreateFloatView(int position) {
        return listView.getAdapter().getView(position + listView.getHeaderViewsCount(), null, listView);
    }

    @Override
    public void onDestroyFloatView(View floatView) {
    }
}
