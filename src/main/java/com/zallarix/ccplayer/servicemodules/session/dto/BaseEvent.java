package com.zallarix.ccplayer.servicemodules.session.dto;

/**
 * Reply of a group setting request posted on the EventBus: the group (first), the request's
 * sequence or type (second) and the result code (third, 0 for success). code, msgId and recordId
 * are left to subclasses.
 */
public class BaseEvent {
    protected int code;
    protected int msgId;
    protected int recordId;
    protected int first;
    protected int second;
    protected int third;

    public static BaseEvent create(int groupId, int seq, int result) {
        BaseEvent event = new BaseEvent();
        event.first = groupId;
        event.second = seq;
        event.third = result;
        return event;
    }

    public int getGroupId() {
        return first;
    }

    public int getSeq() {
        return second;
    }

    public int getRequestType() {
        return second;
    }

    public int getSettingKey() {
        return second;
    }

    public int getResult() {
        return third;
    }

    public int getResultCode() {
        return third;
    }

    public int getCode() {
        return code;
    }

    public int getMsgId() {
        return msgId;
    }

    public int getRecordId() {
        return recordId;
    }
}
