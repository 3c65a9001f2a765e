/*
 * Frame layout that collapses a header view by vertical drags, moving header and content together,
 * and reports once the header is fully hidden. dispatchTouchEvent sorts each gesture into one of
 * three kinds: a horizontal swipe is passed to children, a vertical drag is consumed and turned
 * into translation, and a pull-down at full expansion is passed on. The move handling reads
 * headView, contentView and headTranslation directly, so they must be in place before the first
 * drag. Construction posts SlideLayoutInitTask to run later on the UI thread. Once hidden, the
 * layout stops translating and only pins or cancels the rest of the drag.
 */
package com.zallarix.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;

public class SlideLayout extends FrameLayout {
    private HideListener hideListener;
    private boolean hidden = false;
    private boolean horizontalSlide = false;
    private boolean dragging = false;
    /**
     * Vertical movement within a single event above this marks the gesture as a drag;
     * swipeThreshold instead gates the horizontal check.
     */
    private int dragThreshold = ScreenUtil.dipToPx(2);
    private int swipeThreshold = ScreenUtil.dipToPx(5);
    private float downY;
    private float downX;
    private float lastX;
    private float headTranslation;
    ViewGroup contentView;
    View headView;
    private boolean moved = false;

    public SlideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.postInit(context);
    }

    public SlideLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.postInit(context);
    }

    private void postInit(Context context) {
        this.post(new SlideLayoutInitTask(this));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (hidden) {
            // After the header collapses mid-gesture, the rest of the drag is pinned to the x of
            // its DOWN, and its UP is turned into CANCEL so children do not take it as a tap.
            if (dragging) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dragging = false;
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
                event.setLocation(lastX, event.getY());
            }
            return super.dispatchTouchEvent(event);
        } else {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                dragging = false;
                horizontalSlide = false;
                downY = event.getY();
                downX = event.getX();
                lastX = event.getX();
                moved = false;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                float offset = event.getY() - downY;
                float offsetX = event.getX() - downX;
                // The down coordinates are replaced on each move, so offsets are per-event deltas,
                // not distances from the start of the gesture.
                this.downY = event.getY();
                this.downX = event.getX();

                if (dragging || horizontalSlide) {
                    if (horizontalSlide) {
                        return super.dispatchTouchEvent(event);
                    }
                } else {
                    // Horizontal is decided only before any vertical drag, and needs more than 5dp
                    // of sideways movement that also exceeds the vertical movement in that event.
                    if (Math.abs(offsetX) > swipeThreshold && Math.abs(offsetX) > Math.abs(offset)) {
                        horizontalSlide = true;
                        return super.dispatchTouchEvent(event);
                    }
                }
                if (Math.abs(offset) > dragThreshold) {
                    dragging = true;
                }
                // Pulling down while the header is already fully expanded is passed to children
                // with x pinned, so nested content can scroll.
                if (offset > 0 && headView.getTranslationY() >= headTranslation) {
                    event.setLocation(lastX, event.getY());
                    return super.dispatchTouchEvent(event);
                }
                // E.g. a 200px header with headTranslation 0, translation -150 and offset -80
                // gives -230, clamped to -200: the header collapses, hidden turns on and the
                // content moves to 0.
                float setY = headView.getTranslationY() + offset;
                if (setY < -headView.getHeight()) {
                    setY = -headView.getHeight();
                } else if (setY > headTranslation) {
                    setY = headTranslation;
                }
                if (!hidden && setY >= -headView.getHeight() && setY <= headTranslation) {
                    // This checks the translation about to be applied, so hidden turns on with
                    // the move that brings the head to full collapse.
                    if (setY <= -headView.getHeight()) {
                        hidden = true;
                        if (hideListener != null)
                            hideListener.onHide();
                    }
                    ViewCompat.animate(headView).translationY(setY)
                            .setDuration(0).start();
                    ViewCompat.animate(contentView).translationY(setY + headView.getHeight())
                            .setDuration(0).start();
                }
                if (dragging)
                    moved = true;
                // Every other move is consumed, so children see no moves while the header is being
                // dragged.
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (headView.getTranslationY() <= -headView.getHeight()) {
                    hidden = true;
                    if (hideListener != null)
                        hideListener.onHide();
                }
                if (moved) {
                    // A gesture that dragged ends as CANCEL, so the pressed child does not fire a
                    // click.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    return super.dispatchTouchEvent(event);
                }
            }
            return super.dispatchTouchEvent(event);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void setHeadTransationY(float headTranslation) {
        this.headTranslation = headTranslation;
    }

    public void setOnHideListener(HideListener listener) {
        this.hideListener = listener;
    }

    public interface HideListener {
        public void onHide();
    }
}
