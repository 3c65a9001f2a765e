/*
 * Animation listener whose only work is to set the owner's editTipBox to INVISIBLE when an
 * animation ends.
 */
package com.zallarix.widget;

import android.view.View;
import android.view.animation.Animation;

class EditCommunityHideAnimationListener implements Animation.AnimationListener {
    final EditCommunityView owner;

    EditCommunityHideAnimationListener(EditCommunityView view) {
        this.owner = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // INVISIBLE keeps the tip box's space in the layout, unlike GONE, so neighbouring views do
        // not shift.
        owner.editTipBox.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
