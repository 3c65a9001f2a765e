/*
 * Passes voice player input-state changes to the activity's stopCurrentVoice along with the new
 * isInput flag; reset and open-state notifications are received but change nothing.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import com.zallarix.util.voice.audio.VoicePlayer;

class InputStateListener implements VoicePlayer.PlayerListener {

    private final BaseWhisperActivity activity;

    InputStateListener(BaseWhisperActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onReset() {

    }

    @Override
    public void onInputStateChanged(boolean isInput) {
        activity.stopCurrentVoice(isInput);
    }

    @Override
    public void onOpenStateChanged(boolean isOpen) {

    }
}
