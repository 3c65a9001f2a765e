/*
 * Play-button handler that calls checkMobileDataAndPlay only when both the ExoPlayer instance and
 * a video URI exist; otherwise the click is silently ignored.
 */
package com.zallarix.widget.exoplayer;

class PlayerControllerListener implements MyControllerView.OnClickViewListener {
    final YouXinPlayer player;

    PlayerControllerListener(YouXinPlayer player) {
        this.player = player;
    }

    @Override
    public void onPlayClick() {
        if (this.player.player != null && this.player.videoUri != null) {
            this.player.checkMobileDataAndPlay();
        }

    }
}
