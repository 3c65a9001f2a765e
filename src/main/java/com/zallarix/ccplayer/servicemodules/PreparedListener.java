/*
 * Once the splash video's media player is prepared, marks the video as prepared and calls the
 * activity's startVideo.
 */
package com.zallarix.ccplayer.servicemodules;

import android.media.MediaPlayer;

class PreparedListener implements MediaPlayer.OnPreparedListener {

    final SplashActivity activity;

    PreparedListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        activity.videoPrepared = true;
        activity.startVideo();
    }
}
