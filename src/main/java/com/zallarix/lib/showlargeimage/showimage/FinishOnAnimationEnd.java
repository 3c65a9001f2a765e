/*
 * Closes the image viewer activity once a view animation ends, so the screen stays up until the
 * animation has played out. Start and repeat events do nothing.
 */
package com.zallarix.lib.showlargeimage.showimage;

import android.view.animation.Animation;

class FinishOnAnimationEnd implements Animation.AnimationListener{

    final ShowImageWindowActivity activity;

    FinishOnAnimationEnd(ShowImageWindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.finish();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
