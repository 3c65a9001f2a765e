/*
 * Animation listener that hides the activity's unread-count view once an animation finishes, and
 * does nothing on start or repeat.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.view.View;
import android.view.animation.Animation;

class FadeOutListener implements Animation.AnimationListener {
    final BaseWhisperActivity activity;

    FadeOutListener(BaseWhisperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // If unreadNumView is null, nothing is hidden.
        if (activity.unreadNumView != null) {
            activity.unreadNumView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
