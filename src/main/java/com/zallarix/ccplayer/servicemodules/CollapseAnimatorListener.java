/*
 * Animator listener for HomeActivity that shows animImageView while the animation runs. When it
 * ends, it puts bottomLayout's bottom margin back to 0, hides animImageView again and sets
 * barHidden to false. Only start and end do any work.
 */
package com.zallarix.ccplayer.servicemodules;

import android.animation.Animator;
import android.view.View;
import android.widget.RelativeLayout;

class CollapseAnimatorListener implements Animator.AnimatorListener
{
    final HomeActivity activity;

    CollapseAnimatorListener(HomeActivity activity)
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
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.bottomLayout.getLayoutParams();
        // Left, top and right margins are kept as they are; only the bottom one is reset.
        params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, 0);
        activity.bottomLayout.setLayoutParams(params);
        activity.animImageView.setVisibility(View.GONE);
        activity.barHidden = false;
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
