/*
 * Per-frame listener that moves contentLayout to the LayoutBounds produced by the animator. Unlike
 * EditCommunityBoundsAnimatorUpdateListener, it leaves alpha untouched.
 */
package com.zallarix.widget;

import android.animation.ValueAnimator;

class EditCommunityBoundsUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final EditCommunityView owner;

    EditCommunityBoundsUpdateListener(EditCommunityView view) {
        this.owner = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        EditCommunityView.LayoutBounds bounds = (EditCommunityView.LayoutBounds) animation.getAnimatedValue();
        // Setting the four edges directly moves the view without a layout pass. A later layout of
        // the parent can overwrite these bounds.
        owner.contentLayout.setLeft(bounds.left);
        owner.contentLayout.setRight(bounds.right);
        owner.contentLayout.setTop(bounds.top);
        owner.contentLayout.setBottom(bounds.bottom);
    }
}
