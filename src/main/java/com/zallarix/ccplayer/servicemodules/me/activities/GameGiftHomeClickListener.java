/*
 * Opens HomeActivity at the index given by the current gift's game id. The activity's gift field
 * must already be set, or the click throws a NullPointerException.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.HomeActivity;

class GameGiftHomeClickListener implements View.OnClickListener {

    final GameGiftDetailsActivity activity;

    GameGiftHomeClickListener(GameGiftDetailsActivity gameGiftDetailsActivity) {
        this.activity = gameGiftDetailsActivity;
    }

    @Override
    public void onClick(View v) {
        HomeActivity.startHomeAtIndex(this.activity.getContext(), this.activity.gift.getGameId());
    }
}
