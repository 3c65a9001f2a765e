package com.zallarix.ccplayer.servicemodules.session.dto;

/**
 * Posted when a chat screen closes, with the id of its session.
 */
public class SessionClosedEvent {
    private int sessionId;

    public static SessionClosedEvent create(int sessionId) {
        SessionClosedEvent event = new SessionClosedEvent();
        event.sessionId = sessionId;
        return event;
    }

    public int getSessionId() {
        return sessionId;
    }
}
