/*
 * Click listener that calls the player's togglePlayback on every click, whichever view was
 * clicked.
 */
package com.zallarix.widget.exoplayer;

import android.view.View;

class PlayerSecondaryClickListener implements View.OnClickListener {
    final YouXinPlayer player;

    PlayerSecondaryClickListener(YouXinPlayer player) {
        this.player = player;
    }

    @Override
    public void onClick(View v) {
        this.player.togglePlayback();
    }
}
