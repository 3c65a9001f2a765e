package com.zallarix.lib.localalbum;

import android.view.animation.Animation;

/** Clears the finished show/hide animation from the top bar so it stays as its visibility says. */
class ScaleTopAnimationListener implements Animation.AnimationListener {

    final BrowserAlbumLargeImagesActivity activity;

    ScaleTopAnimationListener(BrowserAlbumLargeImagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (activity.imageWindowView.topTitleBar != null) {
            activity.imageWindowView.topTitleBar.clearAnimation();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
