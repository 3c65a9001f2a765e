package com.zallarix.widget.exoplayer;

import com.google.android.exoplayer2.ui.PlaybackControlView;

class PlaybackVisibilityListener implements PlaybackControlView.VisibilityListener {
    final YouXinPlayer player;

    PlaybackVisibilityListener(YouXinPlayer player) {
        this.player = player;
    }

    @Override
    public void onVisibilityChange(int visibility) {
        switch (visibility) {
            case 0:
                // On 0, state 2 is set only when a player exists and b() is false. Other values
                // hide overlays unless a() returns 2.
                if (this.player.player == null || this.player.player.getPlayWhenReady()) {
                    return;
                }

                this.player.setPlaybackState(2);
                break;
            default:
                if (this.player.player != null && this.player.player.getPlaybackState() != 2) {
                    this.player.hideOverlays();
                }
        }

    }
}
