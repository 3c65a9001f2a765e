/*
 * Makes the owner's add box visible as soon as the animation it listens to starts, so the box is
 * on screen during that animation rather than after it; the end and repeat callbacks do nothing.
 */
package com.zallarix.widget;

import android.view.View;
import android.view.animation.Animation;

/**
 * The add box becomes visible as its appear animation starts.
 */
class EditCommunityShowAnimationListener implements Animation.AnimationListener {

    final EditCommunityView owner;

    EditCommunityShowAnimationListener(EditCommunityView view) {
        this.owner = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        owner.addBox.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
