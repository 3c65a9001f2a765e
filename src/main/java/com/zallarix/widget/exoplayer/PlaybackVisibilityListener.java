package com.zallarix.widget.exoplayer;

import android.view.View;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ui.PlaybackControlView;

class PlaybackVisibilityListener implements PlaybackControlView.VisibilityListener {
    final YouXinPlayer player;

    PlaybackVisibilityListener(YouXinPlayer player) {
        this.player = player;
    }

    @Override
    public void onVisibilityChange(int visibility) {
        switch (visibility) {
            case View.VISIBLE:
                // On VISIBLE, state 2 is set only when a player exists and getPlayWhenReady() is
                // false. Other values hide overlays unless the player is buffering.
                if (this.player.player == null || this.player.player.getPlayWhenReady()) {
                    return;
                }

                this.player.setPlaybackState(2);
                break;
            default:
                if (this.player.player != null && this.player.player.getPlaybackState() != ExoPlayer.STATE_BUFFERING) {
                    this.player.hideOverlays();
                }
        }

    }
}
