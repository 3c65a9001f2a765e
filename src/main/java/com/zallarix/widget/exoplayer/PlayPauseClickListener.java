/*
 * Click listener that prepares the player again with a new media source for videoUri and then
 * starts playback.
 */
package com.zallarix.widget.exoplayer;

import android.view.View;

class PlayPauseClickListener implements View.OnClickListener {
    final YouXinPlayer player;

    PlayPauseClickListener(YouXinPlayer player) {
        this.player = player;
    }

    @Override
    public void onClick(View v) {
        if (this.player.player != null) {
            // Both resetPosition and resetState follow !isSeekable(), so a seekable source keeps
            // its position and state while a non-seekable one starts over.
            this.player.player.prepare(this.player.createMediaSource(this.player.videoUri, "exoPlayer"),
                    !this.player.isSeekable(), !this.player.isSeekable());
            this.player.player.setPlayWhenReady(true);
        }
    }
}
