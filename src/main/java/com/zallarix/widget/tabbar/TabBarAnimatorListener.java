package com.zallarix.widget.tabbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Lets the pager react to list scrolls again once the tab bar has finished sliding.
 */
class TabBarAnimatorListener extends AnimatorListenerAdapter {

    final TabPagerWithBlank owner;

    TabBarAnimatorListener(TabPagerWithBlank owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.animating = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        owner.animating = false;
    }
}
