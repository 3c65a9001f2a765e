/*
 * Wraps one Whisper, set once by of and returned as the same reference by getWhisper.
 */
package com.zallarix.ccplayer.servicemodules.session.dto;

import com.zallarix.ccplayer.servicemodules.session.models.Whisper;

public class WhisperBox {
    private Whisper             whisper;

    public static WhisperBox of(Whisper whisper) {
        WhisperBox output = new WhisperBox();
        output.whisper = whisper;
        return output;
    }

    public Whisper getWhisper() {
        return whisper;
    }
}
