/*
 * Click handler that forwards every click on its view to GameGiftDetailsActivity.onReceiveClick,
 * whichever view was clicked.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import android.view.View;

class GameGiftDetailsButtonListener implements View.OnClickListener {

    final GameGiftDetailsActivity activity;

    GameGiftDetailsButtonListener(GameGiftDetailsActivity gameGiftDetailsActivity) {
        this.activity = gameGiftDetailsActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onReceiveClick();
    }
}
