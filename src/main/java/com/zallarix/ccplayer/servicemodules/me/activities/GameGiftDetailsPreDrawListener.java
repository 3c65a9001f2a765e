/*
 * One-shot pre-draw hook on the game image. It unregisters itself and then blurs the background,
 * so the blur runs once, just before the first draw after registration.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import android.view.ViewTreeObserver;

class GameGiftDetailsPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final GameGiftDetailsActivity activity;

    GameGiftDetailsPreDrawListener(GameGiftDetailsActivity gameGiftDetailsActivity) {
        this.activity = gameGiftDetailsActivity;
    }

    @Override
    public boolean onPreDraw() {
        this.activity.gameImage.getViewTreeObserver().removeOnPreDrawListener(this);
        this.activity.blurBackground();
        // Returning true lets the current draw pass go ahead.
        return true;
    }
}
