/*
 * Runs when the splash video finishes and marks it as no longer prepared. Only on the first
 * completion does it clear the first-run flag and request storage permission.
 */
package com.zallarix.ccplayer.servicemodules;

import android.media.MediaPlayer;

class CompletionListener implements MediaPlayer.OnCompletionListener {

    final SplashActivity activity;

    CompletionListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.videoPrepared = false;
        if (activity.firstRun) {
            activity.firstRun = false;
            activity.requestStoragePermission();
        }
    }
}
