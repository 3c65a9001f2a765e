/*
 * Per-frame listener for a ValueAnimator that produces EditCommunityView.LayoutBounds. It copies
 * the animated bounds onto contentLayout and sets the owner and contentLayout back to full
 * opacity.
 */
package com.zallarix.widget;

import android.animation.ValueAnimator;

class EditCommunityBoundsAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final EditCommunityView owner;

    EditCommunityBoundsAnimatorUpdateListener(EditCommunityView view) {
        this.owner = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce LayoutBounds values, for example through
        // EditCommunityRectEvaluator. Any other value type throws ClassCastException here.
        EditCommunityView.LayoutBounds bounds = (EditCommunityView.LayoutBounds) animation.getAnimatedValue();
        owner.contentLayout.setLeft(bounds.left);
        owner.contentLayout.setRight(bounds.right);
        owner.contentLayout.setTop(bounds.top);
        owner.contentLayout.setBottom(bounds.bottom);
        // This runs on every frame, so the first frame undoes any zero alpha set when the
        // animation started.
        owner.contentLayout.setAlpha(1.0f);
        owner.setAlpha(1.0f);
    }
}
