/*
 * Clears the grid's mAnimationEnd flag when a reorder animation starts and sets it again when it
 * ends, so no new swap happens mid-slide.
 */
package com.zallarix.widget.DragGridView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ReorderAnimationListener extends AnimatorListenerAdapter {
    final DragGridView grid;

    ReorderAnimationListener(DragGridView dragGridView) {
        super();
        grid = dragGridView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        grid.mAnimationEnd = false;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        grid.mAnimationEnd = true;
    }
}
