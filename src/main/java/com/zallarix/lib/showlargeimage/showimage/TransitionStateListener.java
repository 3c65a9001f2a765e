/*
 * Acts on a finished SmoothImageView transition: end state 1 switches the activity to pager mode,
 * state 2 finishes it, and any other state is ignored.
 */
package com.zallarix.lib.showlargeimage.showimage;

class TransitionStateListener implements SmoothImageView.TransformListener{

    final ShowImageWindowActivity activity;

    TransitionStateListener(ShowImageWindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTransformComplete(int state) {
        // Any throwable from these calls is swallowed, so it cannot escape the animation callback.
        try {
            if (state == 1) {
                activity.showPagerMode();
            } else if (state == 2) {
                activity.finish();
            }
        } catch (Throwable ignored) {
        }
    }
}
