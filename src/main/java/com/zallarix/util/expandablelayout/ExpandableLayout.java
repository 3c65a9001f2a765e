/*
 * Frame layout whose measured height is its content's height times a fraction from 0 to 1,
 * animated over 300 ms by expand, collapse and toggle. Each animation frame stores the new
 * fraction and requests layout, and onMeasure applies it.
 */
package com.zallarix.util.expandablelayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame that opens to its content's height and closes to nothing, animated.
 * animationState: 0 idle, 1 opening, 2 closing.
 */
public class ExpandableLayout extends FrameLayout {

    int animationState;
    /**
     * 1 means fully open and the layout starts open; any value above 0 counts as expanded.
     */
    private float fraction = 1f;
    private ValueAnimator animator;

    public ExpandableLayout(Context context) {
        super(context);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isExpanded() {
        return fraction > 0f;
    }

    public void expand() {
        animateTo(1f, 1);
    }

    public void collapse() {
        animateTo(0f, 0);
    }

    public void toggle() {
        if (isExpanded()) {
            collapse();
        } else {
            expand();
        }
    }

    private void animateTo(float target, int position) {
        if (animator != null) {
            // Cancelling first lets the new animation start from the current fraction instead of
            // competing with the old one.
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(fraction, target);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (Float) animation.getAnimatedValue();
                requestLayout();
            }
        });
        animator.addListener(new ExpandAnimatorListener(this, position));
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // For example, content measured at 200 px with a fraction of 0.25 gives 50 px, while the
        // width stays as measured.
        int height = Math.round(getMeasuredHeight() * fraction);
        setMeasuredDimension(getMeasuredWidth(), height);
    }
}
