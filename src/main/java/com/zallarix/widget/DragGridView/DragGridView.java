/*
 * Grid whose items can be reordered by long-press dragging. DragStartListener snapshots the
 * pressed cell into a floating ImageView shown through the WindowManager and sets isViewOnDrag.
 * onTouchEvent then moves that image with the finger and, whenever the finger enters another cell,
 * has the DragAdapter move the item and slides the cells in between with animateReorder. Finger up
 * or cancel unhides the cell and removes the image. The package-visible fields are state shared
 * with the two listener classes.
 */
package com.zallarix.widget.DragGridView;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.LinkedList;
import java.util.List;

public class DragGridView extends GridView {

    private static final String LOG_TAG = "DragGridView";

    private static final float AMP_FACTOR = 1.2f;
    private static final int DRAG_IMG_SHOW = 1;
    private static final int DRAG_IMG_NOT_SHOW = 0;

    boolean isViewOnDrag = false;
    /**
     * When true, position 0 can neither start a drag nor be a drop target.
     */
    boolean isFixedFirst = true;
    boolean enableDrag = true;

    WindowManager windowManager;
    WindowManager.LayoutParams dragImageViewParams;
    ImageView dragImageView;

    /**
     * Current index of the dragged item: the pressed position at drag start, updated after each
     * move.
     */
    int preDraggedOverPositon = -1;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, used to place the floating image when the
     * long press fires.
     */
    int downRawX;
    int downRawY;

    private AdapterView.OnItemLongClickListener onLongClickListener = new DragStartListener(this);
    /**
     * Cleared while a reorder animation runs, so moves during it are ignored.
     */
    boolean mAnimationEnd = true;

    public DragGridView(Context context) {
        super(context);
        initView();
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Called right after the adapter moved the item. Each cell between the two positions now shows
     * its neighbour's item, so it starts at that neighbour's old offset and slides back to zero
     * over 300 ms.
     */
    private void animateReorder(final int oldPosition, final int newPosition) {
        boolean isForward = newPosition > oldPosition;
        List<Animator> resultList = new LinkedList<Animator>();
        if (isForward) {
            for (int pos = oldPosition; pos < newPosition; pos++) {
                View view = getChildAt(pos - getFirstVisiblePosition());
                // Moving forward, the cell at pos shows the item from pos+1. In the last column
                // that item came from column 0 of the next row: with 4 columns, pos 3 starts at x
                // = -3 widths, y = +1 height.
                if ((pos + 1) % getNumColumns() == 0) {
                    resultList.add(createTranslationAnimations(view,
                            -view.getWidth() * (getNumColumns() - 1), 0, view.getHeight(), 0));
                } else {
                    resultList.add(createTranslationAnimations(view, view.getWidth(),
                            0, 0, 0));
                }
            }
        } else {
            for (int pos = oldPosition; pos > newPosition; pos--) {
                View view = getChildAt(pos - getFirstVisiblePosition());
                // Moving backward, the cell shows the item from pos-1. In column 0 that item came
                // from the last column of the row above.
                if ((pos + getNumColumns()) % getNumColumns() == 0) {
                    resultList.add(createTranslationAnimations(view,
                            view.getWidth() * (getNumColumns() - 1), 0, -view.getHeight(), 0));
                } else {
                    resultList.add(createTranslationAnimations(view,
                            -view.getWidth(), 0, 0, 0));
                }
            }
        }
        AnimatorSet resultSet = new AnimatorSet();
        resultSet.playTogether(resultList);
        resultSet.setDuration(300);
        resultSet.setInterpolator(new AccelerateDecelerateInterpolator());
        resultSet.addListener(new ReorderAnimationListener(this));
        resultSet.start();
    }

    private AnimatorSet createTranslationAnimations(View view, float startX, float endX,
                                                    float startY, float endY) {
        ObjectAnimator animX = ObjectAnimator.ofFloat(view, "translationX", startX, endX);
        ObjectAnimator animY = ObjectAnimator.ofFloat(view, "translationY", startY, endY);
        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.playTogether(animX, animY);
        return animSetXY;
    }

    public void initView() {
        this.setOnItemLongClickListener(onLongClickListener);
        dragImageView = new ImageView(getContext());
        // The tag records whether the image is attached to the window manager, so it is never
        // added or removed twice.
        dragImageView.setTag(DRAG_IMG_NOT_SHOW);
        dragImageViewParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            this.downRawX = (int) ev.getRawX();
            this.downRawY = (int) ev.getRawY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && isViewOnDrag) {
            // Keeps parent views from taking over the gesture while an item is dragged.
            this.requestDisallowInterceptTouchEvent(true);
            Log.i(LOG_TAG, ev.getRawX() + " " + ev.getRawY());
            dragImageViewParams.x = (int) (ev.getRawX() - dragImageView.getWidth() / 2);
            dragImageViewParams.y = (int) (ev.getRawY() - dragImageView.getHeight() / 2);
            windowManager.updateViewLayout(dragImageView, dragImageViewParams);

            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            // Moves only onto a valid, different cell, never onto a fixed first cell, and only
            // after the previous slide has finished.
            if ((!isFixedFirst || position != 0) && position != AdapterView.INVALID_POSITION
                            && position != preDraggedOverPositon && mAnimationEnd) {
                ((DragAdapter) getAdapter()).swapView(preDraggedOverPositon, position);
                animateReorder(preDraggedOverPositon ,position);
                preDraggedOverPositon = position;
            }

        } else if ((ev.getAction() == MotionEvent.ACTION_UP
                || ev.getAction() == MotionEvent.ACTION_CANCEL) && isViewOnDrag) {

            ((DragAdapter) getAdapter()).showHideView();
            if ((Integer) dragImageView.getTag() == DRAG_IMG_SHOW) {
                windowManager.removeView(dragImageView);
                dragImageView.setTag(DRAG_IMG_NOT_SHOW);
            }
            isViewOnDrag = false;
        }
        // Every event still reaches GridView, so its own scrolling and long-press detection keep
        // running.
        return super.onTouchEvent(ev);
    }

    public void setEnableDrag(boolean enable) {
        enableDrag = enable;
    }

    public void setFixedFirst(boolean isFixed) {
        isFixedFirst = isFixed;
    }
    
	/**
	 * Moves the item at from to the last index and animates the later cells back one slot when
	 * from was not already last. swapView also marks the last slot as hidden.
	 */
	public void startItemDelAnim(int from) {
		((DragAdapter) getAdapter()).swapView(from, getCount() - 1);
		if(from<getCount() - 1)
			animateReorder(from, getCount() - 1);

    }
}
