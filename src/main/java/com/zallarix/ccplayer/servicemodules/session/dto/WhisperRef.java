/*
 * Wraps one Whisper, stored by of and returned as the same reference by getWhisper.
 */
package com.zallarix.ccplayer.servicemodules.session.dto;

import com.zallarix.ccplayer.servicemodules.session.models.Whisper;

public class WhisperRef {
    private Whisper         whisper;

    public static WhisperRef of(Whisper whisper) {
        WhisperRef output = new WhisperRef();
        output.whisper = whisper;
        return output;
    }

    public Whisper getWhisper() {
        return whisper;
    }
}
