/*
 * Sends the user's presence state for a target uid and relays incoming state notices. sendState
 * stores uid and state with resultCode 0 and sends; fillBuffer writes an int, a byte and an int (9
 * bytes). parseResponse reads uid and state type and posts a ClampedRange on EventBus without
 * caching anything.
 */
package com.zallarix.ccplayer.socket.protocol.friend;

import com.zallarix.ccplayer.servicemodules.session.dto.ClampedRange;
import com.zallarix.ccplayer.socket.core.Protocol;
import com.zallarix.ccplayer.socket.core.ReceiveBuffer;
import com.zallarix.ccplayer.socket.core.SendBuffer;

import de.greenrobot.event.EventBus;

/**
 * <p>
 * 自己登陆状态下，接收处理在线状态协议 .
 */
public class FriendStateProtocol extends Protocol {
    public static int protocolId = 0x45B;
    private static FriendStateProtocol instance;
    /**
     * 目标uid
     */
    private int targetUid;
    /**
     * 状态类型 0: 离开 1: 在线 2: 正在聊天
     */
    private byte stateType;
    /**
     * 随请求发送，固定为0
     */
    private int resultCode;


    private FriendStateProtocol(int protocolId) {
        super(protocolId);
    }

    public static FriendStateProtocol getInstance() {
        if (instance == null) {
            instance = new FriendStateProtocol(protocolId);
        }
        return instance;
    }

    public void sendState( int uid,  byte type) {
        // Reset on every call, so the trailing int on the wire is always 0.
        resultCode = 0;
        this.targetUid = uid;
        this.stateType = type;
        send();
    }

    @Override
    public void parseResponse(ReceiveBuffer buffer) {
        int uid = buffer.getInt();
        byte type = buffer.getByte();
        // Nothing is stored locally; listeners of this event are the only consumers of the state.
        ClampedRange event = ClampedRange.ofRange(uid, type);
        EventBus.getDefault().post(event);
    }

    @Override
    public boolean fillBuffer(SendBuffer buffer) {
        // Field order must match the server layout: uid, state byte, then the zero code.
        buffer.putInt(targetUid);
        buffer.putByte(stateType);
        buffer.putInt(resultCode);
        return true;
    }
}
