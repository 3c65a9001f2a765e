/*
 * Receives the server's per-session offline message summaries and records them on the logged-in
 * Account. Each response is either one session's counts or the end marker sType 100. After that
 * marker the protocol pauses, asks CommonData for a session update and stores the time the offline
 * delivery finished. Other callers read the paused flag through isPaused and clear it with resume.
 */
package com.zallarix.ccplayer.socket.protocol2;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.session.models.WhisperPos;
import com.zallarix.ccplayer.servicemodules.session.models.WhisperPosInfo;
import com.zallarix.ccplayer.socket.core.ReceiveBuffer;
import com.zallarix.ccplayer.socket.core.Protocol;
import com.zallarix.ccplayer.socket.core.SendBuffer;
import com.zallarix.util.AppLogger;

import java.util.List;

/**
 * 客户端接收离线消息 响应 协议
 */
public class ChatStateProtocol extends Protocol {

    public static int protocolId = 0x236;

    /**
     * Set by pause and cleared by resume. It is only read through isPaused.
     */
    private boolean paused = false;

    private static ChatStateProtocol instance;

    private ChatStateProtocol(int commandId) {
        super(commandId);
    }

    /**
     * Creates the single instance with command 0x236 on the first call.
     */
    public static ChatStateProtocol getInstance() {
        if (instance == null) {
            instance = new ChatStateProtocol(protocolId);
        }
        return instance;
    }


    @Override
    public boolean fillBuffer(SendBuffer buffer) {
        return false;
    }

    @Override
    public void parseResponse(ReceiveBuffer buffer) {
        // Every response, the end marker included, sets friendRequestSuccess on the account before
        // anything is read.
        AppContext.getInstance().getAccount().setFriendRequestSuccess(true);
        byte sType = buffer.getByte();
        // An sType of 100 carries only one int, the end time, so the per-session fields below are
        // not read in that case.
        if (sType == 100) {
            pause();
            CommonData.getInstance().sendSessionUpdate(true, true, true);
            int time = buffer.getInt();
            AppSettings.setPreTimeOfReceiverOfflineMsg(time);
            if (AppLogger.isDebugEnabled())
                AppLogger.logInfo("HomeActivity", "NsChatStateProtocol 上次离线消息下发结束的时间 ：" + time);
        } else {
            int rid = buffer.getInt();
            // Per-session layout is the rid int, the unread count as a short, the oldest server
            // time int and the last message time int.
            int unRead = buffer.getShort();
            int oldTime = buffer.getInt();
            AppSettings.setOldestServerTime(rid, oldTime);

            int lastMessageTime = buffer.getInt();

            Account account = AppContext.getInstance().getAccount();
            WhisperPos pos = account.getWhisperPos(rid);
            List<WhisperPos> poses = account.getWhisperPoses();
            // Session 10003 never shows more than one unread message: if a count of 5 arrives, 1
            // is stored.
            if (rid == 10003 && unRead > 1) {
                unRead = 1;
            }
            // A session with no WhisperPos gets a new one, added to the list from getWhisperPoses.
            // An existing one is updated in place.
            if (pos == null) {
                pos = new WhisperPos();
                pos.sType = sType;
                pos.rId = rid;
                poses.add(pos);
            }
            pos.unread = unRead;
            pos.lastUnreadtime = lastMessageTime;
            WhisperPosInfo wpi = AppContext.getInstance().getAccount().getUnReadMsgCount(rid);
            // top and disturb are copied from the saved WhisperPosInfo only when one exists for
            // rid; otherwise a new pos keeps its defaults.
            if (wpi != null) {
                pos.top = wpi.top;
                pos.disturb = wpi.disturb;
            }
            WhisperPosInfo.saveUnreadMsgCount(rid, unRead);

            if (AppLogger.isDebugEnabled())
                AppLogger.logDebug("HomeActivity", "NsChatStateProtocol " + "会话 " + rid + " 的 离线消息数量为：" + unRead + " 当前接收到的未读消息总数量: " + AppContext.getInstance().getAccount().getUnReadMessageNum() + " 是否已经存在本会话 ：" + (wpi == null ? false : true) + " top : " + pos.top + " oldestServiceTime = " + oldTime);
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }
}
