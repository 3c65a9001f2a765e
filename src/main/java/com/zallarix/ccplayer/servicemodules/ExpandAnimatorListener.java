/*
 * Animator listener for HomeActivity that shows animImageView while the animation runs, and at its
 * end hides it and sets barHidden to true. Unlike the collapse listener, it leaves bottomLayout's
 * margins untouched.
 */
package com.zallarix.ccplayer.servicemodules;

import android.animation.Animator;
import android.view.View;

class ExpandAnimatorListener implements Animator.AnimatorListener
{
    final HomeActivity activity;

    ExpandAnimatorListener(HomeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation)
    {
        activity.animImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        activity.animImageView.setVisibility(View.GONE);
        activity.barHidden = true;
    }

    @Override
    public void onAnimationCancel(Animator animation)
    {
    }

    @Override
    public void onAnimationRepeat(Animator animation)
    {
    }
}
