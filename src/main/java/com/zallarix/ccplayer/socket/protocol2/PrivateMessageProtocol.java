/*
 * Decodes a live one-to-one message of command 1040 into a Whisper with sType 1 and returns it
 * without storing it.
 */
package com.zallarix.ccplayer.socket.protocol2;

import com.zallarix.ccplayer.servicemodules.session.models.Whisper;
import com.zallarix.ccplayer.socket.core.ReceiveBuffer;
import com.zallarix.util.AppLogger;

public class PrivateMessageProtocol extends BaseChatProtocol {

    public static int protocolId = 1040;

    private static PrivateMessageProtocol instance;

    private PrivateMessageProtocol(int commandId) {
        super(commandId);
    }


    public static PrivateMessageProtocol getInstance() {
        if(instance == null) {
            instance = new PrivateMessageProtocol(protocolId);
        }
        return instance;
    }

    @Override
    public synchronized Whisper parseWhisper(ReceiveBuffer buffer) {
        Whisper whisper = new Whisper();
        whisper.msgType = buffer.getByte();
        // This command carries no rId on the wire: the layout is msgType, sender, localTime,
        // stime, text, offline, serviceid, platform.
        whisper.sender = buffer.getInt();
        whisper.localTime = buffer.getInt();
        whisper.stime = buffer.getInt();
        whisper.message = buffer.getUtf8String();
        whisper.offline = buffer.getByte();
        whisper.serviceid = buffer.getInt();
        whisper.platform = buffer.getByte();
        whisper.sType = 1;
        // The conversation is keyed by the sender, so a message from user 7 is filed under rId 7.
        whisper.rId = whisper.sender;
        whisper.state = 0;
        whisper.hasread = 1;
        // msgType 3 gets other "u"; every other type gets the string "null".
        if (whisper.msgType == 3) {
            whisper.other = "u";
        }else {
            whisper.other = "null";
        }
        whisper.isDraft = 0;
        if (AppLogger.isDebugEnabled())
            AppLogger.logInfo("NsChatProtocol", "lh-- 接收新消息   " + whisper.toString());
        return whisper;
    }
}
