/*
 * When an animation starts, makes the home activity's top dark overlay visible, so the overlay is
 * drawn while its alpha animates.
 */
package com.zallarix.ccplayer.servicemodules;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ShowViewListener extends AnimatorListenerAdapter {

    final HomeActivity activity;

    ShowViewListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        activity.topDarkView.setVisibility(View.VISIBLE);
    }
}
