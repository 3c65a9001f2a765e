/*
 * Handles a server notice that withdraws one chat message: it reads the notice, rewrites or
 * removes the stored message and its session locally, then posts the notice on the EventBus. It
 * writes nothing outbound, so all the work is in parseResponse.
 */
package com.zallarix.ccplayer.socket.protocol2;

import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.dao.SessionDao;
import com.zallarix.ccplayer.servicemodules.dao.WhisperDao;
import com.zallarix.ccplayer.servicemodules.session.dto.SessionInfo;
import com.zallarix.ccplayer.servicemodules.session.models.Group;
import com.zallarix.ccplayer.socket.core.ReceiveBuffer;
import com.zallarix.ccplayer.socket.core.Protocol;
import com.zallarix.ccplayer.socket.core.SendBuffer;
import com.zallarix.util.AppLogger;

import de.greenrobot.event.EventBus;

public class CancelAMsgProtocol extends Protocol {

    public static int protocolId = 1063;

    private static CancelAMsgProtocol instance;

    private CancelAMsgProtocol(int commandId) {
        super(commandId);
    }

    /**
     * Builds the single instance on the first call, using protocolId as it is at that moment;
     * later changes to protocolId do not reach the existing instance.
     */
    public static CancelAMsgProtocol getInstance() {
        if (instance == null) {
            instance = new CancelAMsgProtocol(protocolId);
        }
        return instance;
    }

    @Override
    public boolean fillBuffer(SendBuffer buffer) {
        // Returns false without writing anything into the buffer.
        return false;
    }

    @Override
    public void parseResponse(ReceiveBuffer buffer) {
        if (AppLogger.isDebugEnabled())
            AppLogger.logDebug("HomeActivity", "NsCancelAMsg onRespond serverId = ");
        //跳过未使用的字节
        buffer.getByte();
        // Wire order after the skipped byte is the sType byte, then four ints (id, stime, lTime,
        // serverId), then a UTF-8 message.
        byte sType = buffer.getByte();
        int id = buffer.getInt();
        int stime = buffer.getInt();
        int lTime = buffer.getInt();
        int serverId = buffer.getInt();
        String message = buffer.getUtf8String();
        // A zero stime or a zero id makes the notice a no-op: no database change and no event.
        if (stime != 0  && id != 0) {
            if (AppLogger.isDebugEnabled())
                AppLogger.logDebug("HomeActivity", "NsCancelAMsg onRespond serverId = " + serverId);
            Group group = CommonData.getInstance().getGroupOf(id);
            if (group != null) {
                // Group type 0 drops the stored row outright. Any other type, or an id with no
                // known group, keeps the row but replaces its text with the server's message, tags
                // other as "cancel_a_msg" and deletes session (id, 1).
                if (group.type == 0) {
                    WhisperDao.deleteByServiceId(serverId);
                } else {
                    WhisperDao.updateMessageByServiceId(serverId, message);
                    WhisperDao.updateOtherByServiceId(serverId, "cancel_a_msg");
                    SessionDao.deleteSession(id, 1);
                }
            }else {
                WhisperDao.updateMessageByServiceId(serverId,message);
                WhisperDao.updateOtherByServiceId(serverId, "cancel_a_msg");
                SessionDao.deleteSession(id, 1);
            }
            EventBus.getDefault().post(SessionInfo.of(sType, id, stime, lTime, serverId, message));
        }
    }
}
