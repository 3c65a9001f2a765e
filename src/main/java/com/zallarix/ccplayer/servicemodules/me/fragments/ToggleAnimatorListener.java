/*
 * Ends the scroll-to-top phase in WTDiscoverFragment. During that phase HeaderScrollListener does
 * not switch the pages back to the plain look.
 */
package com.zallarix.ccplayer.servicemodules.me.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Clears scrollingToTop when the scroll-to-top animation ends or is cancelled.
 */
class ToggleAnimatorListener extends AnimatorListenerAdapter {
    final WTDiscoverFragment fragment;

    ToggleAnimatorListener(WTDiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.scrollingToTop = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // The flag is cleared here too, so it drops at the moment of cancel.
        fragment.scrollingToTop = false;
    }
}
