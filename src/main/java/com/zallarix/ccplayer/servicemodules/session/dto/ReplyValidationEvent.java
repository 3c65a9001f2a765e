package com.zallarix.ccplayer.servicemodules.session.dto;

/**
 * Result of replying to a friend request with a note: the friend's uid and the server's code (0 added).
 */
public class ReplyValidationEvent {
    private int uid;
    private int result;

    public static ReplyValidationEvent create(int uid, int result) {
        ReplyValidationEvent event = new ReplyValidationEvent();
        event.uid = uid;
        event.result = result;
        return event;
    }

    public int getUid() {
        return uid;
    }

    public int getResult() {
        return result;
    }
}
