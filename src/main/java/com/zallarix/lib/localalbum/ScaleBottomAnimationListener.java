package com.zallarix.lib.localalbum;

import android.view.animation.Animation;

/** Clears the finished show/hide animation from the bottom bar so it stays as its visibility says. */
class ScaleBottomAnimationListener implements Animation.AnimationListener {

    final BrowserAlbumLargeImagesActivity activity;

    ScaleBottomAnimationListener(BrowserAlbumLargeImagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (activity.imageWindowView.bottomTitleBar != null) {
            activity.imageWindowView.bottomTitleBar.clearAnimation();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
