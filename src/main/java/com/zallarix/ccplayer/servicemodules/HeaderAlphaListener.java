/*
 * Reads each frame's animated value as a float and applies it as the alpha of the home activity's
 * top dark overlay, so the overlay fades as the animator runs.
 */
package com.zallarix.ccplayer.servicemodules;

import android.animation.ValueAnimator;

class HeaderAlphaListener implements ValueAnimator.AnimatorUpdateListener {

    final HomeActivity activity;

    HeaderAlphaListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float alpha = (float) animation.getAnimatedValue();
        activity.topDarkView.setAlpha(alpha);
    }
}
