/*
 * Decodes a live group message of command 1051 into a Whisper with sType 3 and stores it through
 * WhisperDao before returning it.
 */
package com.zallarix.ccplayer.socket.protocol2;

import com.zallarix.ccplayer.servicemodules.dao.WhisperDao;
import com.zallarix.ccplayer.servicemodules.session.models.Whisper;
import com.zallarix.ccplayer.socket.core.ReceiveBuffer;
import com.zallarix.util.AppLogger;

public class GroupMessageProtocol extends BaseChatProtocol {

    public static int protocolId = 1051;

    private static GroupMessageProtocol instance;

    private GroupMessageProtocol(int commandId) {
        super(commandId);
    }


    public static GroupMessageProtocol getInstance() {
        if (instance == null) {
            instance = new GroupMessageProtocol(protocolId);
        }
        return instance;
    }

    @Override
    public synchronized Whisper parseWhisper(ReceiveBuffer buffer) {
        Whisper whisper = new Whisper();
        if (AppLogger.isDebugEnabled())
            AppLogger.logInfo("NsChatGroupProtocol", "lh-- 接收群聊信息");
        whisper.msgType = buffer.getByte();
        whisper.rId = buffer.getInt();
        whisper.sender = buffer.getInt();
        whisper.localTime = buffer.getInt();
        whisper.stime = buffer.getInt();
        whisper.message = buffer.getUtf8String();
        whisper.offline = buffer.getByte();
        int serviceId = buffer.getInt();
        whisper.platform = buffer.getByte();
        whisper.sType = 3;
        // The trailing int is the service id.
        whisper.serviceid = serviceId;
        whisper.state = 0;
        whisper.hasread = 1;
        whisper.other = "null";
        // The insert happens inside the synchronized parse, before the caller sees the whisper.
        WhisperDao.insertWhisper(whisper);
        return whisper;
    }
}
