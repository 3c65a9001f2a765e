/*
 * Wraps one Whisper reference; of stores it as given and getWhisper returns that same object.
 */
package com.zallarix.ccplayer.servicemodules.session.dto;

import com.zallarix.ccplayer.servicemodules.session.models.Whisper;

public class WhisperHolder {
    private Whisper                 whisper;

    public static WhisperHolder of(Whisper whisper) {
        WhisperHolder output = new WhisperHolder();
        output.whisper = whisper;
        return output;
    }

    public Whisper getWhisper() {
        return whisper;
    }
}
