/*
 * Click listener that sends every click, on any view, to the player's checkMobileDataAndPlay.
 */
package com.zallarix.widget.exoplayer;

import android.view.View;

class PlayerClickListener implements View.OnClickListener {
    final YouXinPlayer player;

    PlayerClickListener(YouXinPlayer player) {
        this.player = player;
    }

    @Override
    public void onClick(View v) {
        this.player.checkMobileDataAndPlay();
    }
}
