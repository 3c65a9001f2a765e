/*
 * When an animation ends, sets the home activity's top dark overlay to GONE. The overlay then no
 * longer takes layout space or receives touches.
 */
package com.zallarix.ccplayer.servicemodules;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideViewListener extends AnimatorListenerAdapter {

    final HomeActivity activity;

    HideViewListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationStart(animation);
        activity.topDarkView.setVisibility(View.GONE);
    }
}
