/*
 * Pairs a Whisper with an event type limited to 0, 1 or 2 by the three public factories, each of
 * which has a matching isType predicate.
 */
package com.zallarix.ccplayer.servicemodules.session.dto;

import com.zallarix.ccplayer.servicemodules.session.models.Whisper;

public class WhisperEvent {
    private int                     type;
    private Whisper                 whisper;

    /**
     * Private so that the type can only come from ofType0, ofType1 or ofType2; exactly one isType
     * predicate is true for any instance.
     */
    private static WhisperEvent of(int type, Whisper whisper) {
        WhisperEvent output = new WhisperEvent();
        output.type = type;
        output.whisper = whisper;
        return output;
    }

    public static WhisperEvent ofType0(Whisper whisper) {
        return of(0, whisper);
    }

    public static WhisperEvent ofType1(Whisper whisper) {
        return of(1, whisper);
    }

    public static WhisperEvent ofType2(Whisper whisper) {
        return of(2, whisper);
    }

    public Whisper getWhisper() {
        return whisper;
    }

    public boolean isType0() {
        return type == 0;
    }

    public boolean isType1() {
        return type == 1;
    }

    public boolean isType2() {
        return type == 2;
    }
}
