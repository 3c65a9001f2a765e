/*
 * Requests a page of stored messages for one conversation and collects the replies. loadHistory
 * records the target, count and time window, resets the result list and sends. Each reply then
 * carries at most one message, added to the front of that list. When a reply sets hasNext to 1,
 * the list is saved in one database transaction and posted on the EventBus; a reply with no
 * message posts the list as it stands.
 */
package com.zallarix.ccplayer.socket.protocol2;

import com.zallarix.ccplayer.database.DatabaseManager;
import com.zallarix.ccplayer.servicemodules.dao.WhisperDao;
import com.zallarix.ccplayer.servicemodules.session.models.Whisper;
import com.zallarix.ccplayer.socket.core.ReceiveBuffer;
import com.zallarix.ccplayer.socket.core.Protocol;
import com.zallarix.ccplayer.socket.core.SendBuffer;
import com.zallarix.util.AppLogger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Base for history requests. Subclasses give the command id and, through getSessionType, the sType
 * stamped on every message they return.
 */
public abstract class HistoryMessageProtocol extends Protocol {

    /**
     * loadHistory sets this to 0, and replies whose first int differs are ignored.
     */
    protected int requestId;

    protected int targetId;

    protected byte count;

    private int fromTime;

    private int toTime;

    private ArrayList<Whisper> messages;

    private boolean isGroup;

    HistoryMessageProtocol(int cmdId) {
        super(cmdId);
    }

    /**
     * All rows are written in one transaction, so they commit together; the method does nothing
     * when no database is open. A message already stored with the same serviceid, sender, rId,
     * sType and stime reuses that row's id; otherwise a new row is inserted and its id taken.
     */
    private void saveMessages() {
        if (DatabaseManager.getHelper().getDatabase() != null) {
            DatabaseManager.getHelper().getDatabase().beginTransaction();
            try {
                int lastIndex = messages.size();
                for (int i = 0; i < lastIndex; i++) {
                    Whisper whisper = messages.get(i);
                    int id = WhisperDao.findIdBySessionAndStime(whisper.serviceid, whisper.sender, whisper.rId,  whisper.sType, whisper.stime);
                    if (id >= 0)
                        whisper.id = id;
                    else
                        whisper.id = WhisperDao.insertWhisper(whisper);
                }
                DatabaseManager.getHelper().getDatabase().setTransactionSuccessful();
            } finally {
                DatabaseManager.getHelper().getDatabase().endTransaction();
            }
        }
    }

    public void loadHistory(int rId, int count, long fromTime, long toTime, boolean isGroup) {
        this.isGroup = isGroup;
        this.targetId = rId;
        // count and the times are narrowed to fit the request: a count of 300 becomes the byte 44
        // (300 - 256), and long times keep only their low 32 bits.
        this.count = (byte) count;
        this.fromTime = (int) fromTime;
        this.toTime = (int) toTime;
        this.requestId = 0;
        // Each request gets a fresh list, so results from an earlier load are not mixed in.
        this.messages = new ArrayList<>(count);
        send();
        if (AppLogger.isDebugEnabled())
            AppLogger.logDebug("HomeActivity","loadHisChat rId : " + rId + " count: " + count + " fromTime : " + fromTime + " toTime: " + toTime);
    }

    @Override
    public void parseResponse(ReceiveBuffer buffer) {
        int rid = buffer.getInt();
        if (rid == requestId) {
            byte re = buffer.getByte();
            if (re != 0) {
                byte hasNext = buffer.getByte();
                Whisper whisper = new Whisper();
                whisper.msgType = buffer.getByte();
                whisper.rId = buffer.getInt();
                whisper.sender = buffer.getInt();
                whisper.localTime = buffer.getInt();
                whisper.stime = buffer.getInt();
                whisper.message = buffer.getUtf8String();
                whisper.serviceid = buffer.getInt();
                whisper.platform = buffer.getByte();
                whisper.offline = 0;
                whisper.sType = getSessionType();
                whisper.state = 0;
                whisper.hasread = 0;
                whisper.isDraft = 0;
                whisper.initInChildrenThread();
                // msgType 3 gets other "u" only for group loads; in a private load it keeps the
                // Whisper default. Every other type gets "null".
                if (whisper.msgType ==3) {
                    if (isGroup)
                        whisper.other = "u";
                }else {
                    whisper.other = "null";
                }
                // Inserting at index 0 reverses arrival order: if messages a, b and c arrive in
                // that order, the list reads c, b, a.
                messages.add(0, whisper);
                if (AppLogger.isDebugEnabled())
                    AppLogger.logDebug("HomeActivity", "收到历史消息--serviceId:　" + whisper.serviceid + " serverTime: " + whisper.stime + " " + whisper.message);
                if (hasNext == 1) {
                    if(AppLogger.isDebugEnabled())
                        AppLogger.logDebug("HomeActivity","lh---- 加载历史数据返回--"+re + " " + messages.size());
                    saveMessages();
                    EventBus.getDefault().post(messages);
                }
            }else
                EventBus.getDefault().post(messages);
        }
    }

    @Override
    public boolean fillBuffer(SendBuffer buffer) {
        // The body is 17 bytes: requestId, targetId, the count byte, fromTime and toTime.
        buffer.putInt(requestId);
        buffer.putInt(targetId);
        buffer.putByte(count);
        buffer.putInt(fromTime);
        buffer.putInt(toTime);
        return true;
    }

    protected abstract int getSessionType();
}
