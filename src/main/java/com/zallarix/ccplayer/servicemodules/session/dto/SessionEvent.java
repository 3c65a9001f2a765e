package com.zallarix.ccplayer.servicemodules.session.dto;

/**
 * The factory stores x in the inherited code field; callers need a cast to SessionEvent to read
 * getType.
 */
public class SessionEvent extends BaseEvent {
    private int type;

    public static BaseEvent create(int x, int type, int msgId, int recordId) {
        SessionEvent event = new SessionEvent();
        event.code = x;
        event.type = type;
        event.msgId = msgId;
        event.recordId = recordId;
        // the getters of BaseEvent read group (msgId), request type and result code
        event.first = msgId;
        event.second = recordId;
        event.third = x;
        return event;
    }

    public int getType() {
        return type;
    }
}
