/*
 * Sends a read acknowledgment for a message. sendRead stores uid, msgId, chatId and msgType on the
 * singleton and sends; fillBuffer writes msgType as a byte followed by uid, msgId and chatId as
 * ints, an order that differs from the parameter order. parseResponse reads nothing from the
 * buffer and only logs.
 */
package com.zallarix.ccplayer.socket.protocol2;

import com.zallarix.ccplayer.socket.core.Protocol;
import com.zallarix.ccplayer.socket.core.ReceiveBuffer;
import com.zallarix.ccplayer.socket.core.SendBuffer;
import com.zallarix.util.AppLogger;

/**
 * <p>
 * 已读消息确认协议
 * </p>
 */

public class ReadConfirmProtocol extends Protocol {
    public static int protocolId = 0x426;
    /**
     * Public, but every sendRead call overwrites it before sending.
     */
    public byte msgType;
    private int msgId;
    private int uid;
    private int chatId;

    private static ReadConfirmProtocol instance;


    private ReadConfirmProtocol(int protocolId) {
        super(protocolId);
    }

    public static ReadConfirmProtocol getInstance() {
        if (instance == null) {
            instance = new ReadConfirmProtocol(protocolId);
        }
        return instance;
    }


    public void sendRead( int uid,  int msgId,  int chatId, byte msgType) {
        this.uid = uid;
        this.msgId = msgId;
        this.chatId = chatId;
        this.msgType = msgType;
        send();
    }

    @Override
    public void parseResponse(ReceiveBuffer buffer) {
        // The reply body is not read, so no state changes and no event is posted.
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo("HomeActivity", "mx-- 消息确认已读成功");
        }
    }

    @Override
    public boolean fillBuffer(SendBuffer buffer) {
        // One byte then three ints, 13 bytes in all; the field order here is the wire layout.
        buffer.putByte(msgType);
        buffer.putInt(uid);
        buffer.putInt(msgId);
        buffer.putInt(chatId);
        return true;
    }
}
