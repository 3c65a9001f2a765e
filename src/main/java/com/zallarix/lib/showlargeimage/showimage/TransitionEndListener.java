/*
 * When a SmoothImageView transition ends, resets the view's state to 0 if it ended in state 1,
 * then reports the end state to the view's transform listener, if one is set.
 */
package com.zallarix.lib.showlargeimage.showimage;

import android.animation.Animator;

class TransitionEndListener implements Animator.AnimatorListener{

    final SmoothImageView view;

    final int endState;

    TransitionEndListener(SmoothImageView view, int endState) {
        this.view = view;
        this.endState = endState;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The reset happens before the listener runs, so the listener already sees state 0.
        if (endState == 1) {
            view.state = 0;
        }
        if (view.transformListener != null) {
            view.transformListener.onTransformComplete(endState);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
