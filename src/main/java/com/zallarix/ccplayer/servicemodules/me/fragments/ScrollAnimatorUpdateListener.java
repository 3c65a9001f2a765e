/*
 * Animator update listener that drives WTDiscoverFragment's header pager frame by frame and keeps
 * the horizontal scroll at 0.
 */
package com.zallarix.ccplayer.servicemodules.me.fragments;

import android.animation.ValueAnimator;

/**
 * Moves the header pager to each animated scroll position.
 */
class ScrollAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final WTDiscoverFragment fragment;

    ScrollAnimatorUpdateListener(WTDiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Integer values, e.g. one from ValueAnimator.ofInt; a float
        // animator would fail this cast.
        fragment.headerViewPager.scrollTo(0, (Integer) animation.getAnimatedValue());
    }
}
