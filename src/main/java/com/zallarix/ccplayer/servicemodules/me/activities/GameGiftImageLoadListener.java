/*
 * Receives the blurred bitmap from ImageProcessor's blur task and shows it in the activity's
 * blurredImage view.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import android.graphics.drawable.BitmapDrawable;

import com.zallarix.util.imageloader.ImageProcessor;

class GameGiftImageLoadListener implements ImageProcessor.BlurTask.BlurredListener {

    final GameGiftDetailsActivity activity;

    GameGiftImageLoadListener(GameGiftDetailsActivity gameGiftDetailsActivity) {
        this.activity = gameGiftDetailsActivity;
    }

    @Override
    public void onBlurred(BitmapDrawable bitmapDrawable) {
        // A null result leaves whatever image the view already showed.
        if (bitmapDrawable != null) {
            this.activity.blurredImage.setImageDrawable(bitmapDrawable);
        }
    }
}
