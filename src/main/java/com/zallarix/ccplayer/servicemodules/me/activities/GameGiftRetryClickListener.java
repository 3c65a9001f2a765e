/*
 * Retry button handler: each click calls requestGiftDetail on GameGiftDetailsActivity again,
 * whatever view was clicked.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import android.view.View;

class GameGiftRetryClickListener implements View.OnClickListener {

    final GameGiftDetailsActivity activity;

    GameGiftRetryClickListener(GameGiftDetailsActivity gameGiftDetailsActivity) {
        this.activity = gameGiftDetailsActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.requestGiftDetail();
    }
}
