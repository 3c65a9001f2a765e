package com.zallarix.ccplayer.servicemodules.session.dto;

/**
 * Result of accepting or refusing a friend request: the friend's uid and the server's code (0 success).
 */
public class ValidateResultEvent {
    private int uid;
    private int result;

    public static ValidateResultEvent create(int uid, int result) {
        ValidateResultEvent event = new ValidateResultEvent();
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
