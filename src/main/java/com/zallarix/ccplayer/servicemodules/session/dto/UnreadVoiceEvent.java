package com.zallarix.ccplayer.servicemodules.session.dto;

import com.zallarix.ccplayer.servicemodules.session.models.Whisper;

/**
 * Posted when a chat screen closes while its last message is a voice message not yet heard.
 */
public class UnreadVoiceEvent {
    private Whisper whisper;

    public static UnreadVoiceEvent create(Whisper whisper) {
        UnreadVoiceEvent event = new UnreadVoiceEvent();
        event.whisper = whisper;
        return event;
    }

    public Whisper getWhisper() {
        return whisper;
    }
}
