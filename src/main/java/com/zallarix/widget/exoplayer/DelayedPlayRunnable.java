/*
 * Runnable that, when run, sets playWhenReady to true on the ExoPlayer held by the wrapped player.
 */
package com.zallarix.widget.exoplayer;

class DelayedPlayRunnable implements Runnable {
    final YouXinPlayer player;

    DelayedPlayRunnable(YouXinPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        this.player.player.setPlayWhenReady(true);
    }
}
