/*
 * Prepares an EditCommunityView for an opening animation. At start it places contentLayout at the
 * starting LayoutBounds and makes the owner and contentLayout visible but fully transparent. At
 * end it clears the shared GameFragment.isAnimating flag.
 */
package com.zallarix.widget;

import android.animation.Animator;
import android.view.View;

import com.zallarix.ccplayer.servicemodules.community.fragments.GameFragment;

class EditCommunityBoundsAnimatorListener implements Animator.AnimatorListener {
    final EditCommunityView owner;
    final EditCommunityView.LayoutBounds bounds;

    EditCommunityBoundsAnimatorListener(EditCommunityView view, EditCommunityView.LayoutBounds layoutBounds) {
        this.owner = view;
        this.bounds = layoutBounds;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The flag is cleared only on end. A cancelled animation leaves it as it was.
        GameFragment.isAnimating = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
        owner.contentLayout.setLeft(bounds.left);
        owner.contentLayout.setRight(bounds.right);
        owner.contentLayout.setTop(bounds.top);
        owner.contentLayout.setBottom(bounds.bottom);
        // Both views become visible at zero alpha, so nothing shows until alpha is raised again.
        // EditCommunityBoundsAnimatorUpdateListener raises it on each frame.
        owner.setAlpha(0.0f);
        owner.contentLayout.setAlpha(0.0f);
        owner.setVisibility(View.VISIBLE);
        owner.contentLayout.setVisibility(View.VISIBLE);
    }
}
