/*
 * Completes a closing animation of an EditCommunityView. When the animator ends, it hides
 * contentLayout and the owner. It then resets contentLayout to span 0 through
 * ScreenUtil.getMinScreenSize() horizontally, between the top and bottom captured at construction,
 * and clears GameFragment.isAnimating.
 */
package com.zallarix.widget;

import android.animation.Animator;
import android.view.View;

import com.zallarix.ccplayer.servicemodules.community.fragments.GameFragment;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;

class EditCommunityHideAnimatorListener implements Animator.AnimatorListener {
    final EditCommunityView owner;
    final int top;
    final int bottom;

    EditCommunityHideAnimatorListener(EditCommunityView view, int top, int bottom) {
        this.owner = view;
        this.top = top;
        this.bottom = bottom;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.contentLayout.setVisibility(View.INVISIBLE);
        // The bounds are restored while the view is hidden, so the next opening starts from this
        // resting frame rather than from wherever the animation left it.
        owner.contentLayout.setLeft(0);
        owner.contentLayout.setRight(ScreenUtil.getMinScreenSize());
        owner.contentLayout.setTop(top);
        owner.contentLayout.setBottom(bottom);
        owner.setVisibility(View.INVISIBLE);
        // The flag is cleared only on end. A cancelled animator leaves it as it was.
        GameFragment.isAnimating = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }
}
