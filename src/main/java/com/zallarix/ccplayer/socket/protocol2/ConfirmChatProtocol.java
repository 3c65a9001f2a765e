/*
 * Tracks the send result of outgoing chat messages. trackPendingMessage arms a 60-second timeout
 * keyed by the client message id. The server's confirmation, read in parseResponse, writes the
 * result into the message row, cancels the timeout under the same key and posts a PendingMessage
 * on the EventBus. If no confirmation arrives in time, ConfirmTimeoutListener marks the message as
 * failed instead.
 */
package com.zallarix.ccplayer.socket.protocol2;

import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.dao.WhisperDao;
import com.zallarix.ccplayer.servicemodules.session.models.Whisper;
import com.zallarix.ccplayer.socket.core.ReceiveBuffer;
import com.zallarix.ccplayer.socket.core.Protocol;
import com.zallarix.ccplayer.socket.core.SendBuffer;
import com.zallarix.ccplayer.socket.core.TimeoutManager;
import com.zallarix.ccplayer.socket.core.NamedTimeoutTask;
import com.zallarix.util.AppLogger;

import de.greenrobot.event.EventBus;

public class ConfirmChatProtocol extends Protocol {

    public static int protocolId = 1064;

    private static ConfirmChatProtocol instance;

    public ConfirmChatProtocol(int commandId) {
        super(commandId);
    }

    /**
     * With cancle true, only key is used and the timeout registered under it is removed. Otherwise
     * a task carrying message, firing after 60000 ms (60 s), is registered with a
     * ConfirmTimeoutListener.
     */
    private void scheduleTimeout(PendingMessage message, String key,  boolean cancle) {
        if (AppLogger.isDebugEnabled())
            AppLogger.logInfo("", "lh-- 超时设置 --- ");
        if (cancle) {
            TimeoutManager.unregister(key);
        }else {
            NamedTimeoutTask task = NamedTimeoutTask.create(key, message, 60000);
            task.setListener(new ConfirmTimeoutListener(this, message));
            TimeoutManager.register(key, task);
        }
    }


    public static ConfirmChatProtocol getInstance() {
        if(instance==null) {
            instance = new ConfirmChatProtocol(protocolId);
        }
        return instance;
    }

    /**
     * Call this after the whisper has its local id. That id is the timeout key and must match the
     * clientMsgId the server echoes back: id 42 is registered as "42" and cancelled by a
     * confirmation carrying 42. serverId stays -1 until the server supplies one.
     */
    public void trackPendingMessage(Whisper whisper) {
        PendingMessage message = new PendingMessage();
        message.clientMsgId = whisper.id;
        message.result = 0;
        message.serverId = -1;
        message.serviceTime = whisper.stime;
        message.targetId = whisper.rId;
        message.type =whisper.sType;
        scheduleTimeout(message, "" + whisper.id, false);
    }

    @Override
    public void parseResponse(ReceiveBuffer buffer) {
        PendingMessage message = new PendingMessage();
        // Confirmation layout is the type byte, then the targetId, clientMsgId, serverId and
        // serviceTime ints, then the result byte.
        message.type = buffer.getByte();
        message.targetId = buffer.getInt();
        message.clientMsgId = buffer.getInt();
        message.serverId = buffer.getInt();
        message.serviceTime = buffer.getInt();
        message.result = buffer.getByte();
        if (AppLogger.isDebugEnabled())
            AppLogger.logInfo("HomeActivity", "NsConfirmChatProtocol 消息发送结果确认1 " + message.toString());
        //消息发送失败
        if (message.result != 0) {
            // Any nonzero result is stored as send state 2; only result 0 is stored as 0.
            WhisperDao.updateSendResult(message.clientMsgId, 2, message.serviceTime, message.serverId);
        } else {//消息发送成功，更新消息的状态
            WhisperDao.updateSendResult(message.clientMsgId, 0, message.serviceTime, message.serverId);
        }
        //取消超时任务
        scheduleTimeout(message, "" + message.clientMsgId, true);
        EventBus.getDefault().post(message);
        // Result 2 also calls CommonData's removeFriend with targetId, after listeners have
        // received the event.
        if (message.result == 2) {
            CommonData.getInstance().removeFriend(message.targetId);
        }
    }

    @Override
    public boolean fillBuffer(SendBuffer buffer) {
        return false;
    }

    //消息发送结果
    public class PendingMessage {
        public int type;
        public int targetId;
        public int clientMsgId;
        public int serverId;
        public long serviceTime;
        public int result;

        @Override
        public String toString() {
            return "resuilt :  type=" + type + " targetId=" + targetId + " clientMsgId=" + clientMsgId+" srvid="+serverId+" serviceTime="+serviceTime + " res=" + result;
        }
    }
}
