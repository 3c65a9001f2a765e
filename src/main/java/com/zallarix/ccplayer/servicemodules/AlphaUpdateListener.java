/*
 * Fades the home activity's top dark overlay. On each animation frame it reads the animator's
 * current value as a float and applies it as that view's alpha.
 */
package com.zallarix.ccplayer.servicemodules;

import android.animation.ValueAnimator;

class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final HomeActivity activity;

    AlphaUpdateListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float alpha = (float) animation.getAnimatedValue();
        activity.topDarkView.setAlpha(alpha);
    }
}
