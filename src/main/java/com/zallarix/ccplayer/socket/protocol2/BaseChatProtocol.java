package com.zallarix.ccplayer.socket.protocol2;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.dao.SessionDao;
import com.zallarix.ccplayer.servicemodules.dao.WhisperDao;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.session.models.SysMessageGroupHelper;
import com.zallarix.ccplayer.servicemodules.session.models.TipsMessage;
import com.zallarix.ccplayer.servicemodules.session.models.Whisper;
import com.zallarix.ccplayer.servicemodules.session.models.WhisperPos;
import com.zallarix.ccplayer.servicemodules.session.models.WhisperPosInfo;
import com.zallarix.ccplayer.socket.core.Protocol;
import com.zallarix.ccplayer.socket.core.ReceiveBuffer;
import com.zallarix.ccplayer.socket.core.SendBuffer;
import com.zallarix.util.AppLogger;
import com.zallarix.util.JsonUtil;

import java.util.List;

/**
 * Chat command base. Subclasses decode incoming messages in parseWhisper. Outgoing fields are
 * shared per instance, so sendMsg, prepare or cache overwrite the previous message before
 * fillBuffer writes it.
 */
public abstract class BaseChatProtocol extends Protocol {

    public byte msgType = 0;    // 消息协议子ID
    public int rId = 0;     // 接收方
    private int localTime = 0;
    public String message = "";
    private int clientMsgId = 0;
    public int pending = -1;
    /**
     * Static, so it is shared by all subclasses. It is keyed by rId and holds the stime of the
     * last handled serial tip.
     */
    private final static ArrayMap<Integer, Long> lastTipTimes = new ArrayMap<Integer, Long>();

    BaseChatProtocol(int cmdId) {
        super(cmdId);
    }

    /**
     * Takes a pending unread count and disturb flag from the account once. isSaved marks it used
     * so a later message does not add it again.
     */
    private void applyUnread(Account account, WhisperPos whisperPos) {

        WhisperPosInfo rUnread = account.getUnReadMsgCount(whisperPos.rId);
        if (rUnread != null && rUnread.unReadMsgCount > 0 && !rUnread.isSaved) {
            whisperPos.disturb = rUnread.disturb;
            rUnread.isSaved = true;
            whisperPos.unread = rUnread.unReadMsgCount;
        }
    }

    /**
     * Refreshes the session entry for whisper.rId. The entry is removed, updated and reinserted at
     * the front of its group, and its unread count and the account total are adjusted. sureSaved
     * is false when the message matched a pending invite.
     */
    private synchronized void saveWhisper(Whisper whisper, boolean sureSaved) {
        Account account = AppContext.getInstance().getAccount();
        WhisperPos whisperPos = account.getWhisperPos(whisper.rId);
        List<WhisperPos> whisperPoses = account.getWhisperPoses();
        if (whisperPos == null) {
            whisperPos = new WhisperPos();
            copyWhisper(whisperPos, whisper);
            // Own messages and the open chat start with 0 unread. The open chat also sends a read
            // confirmation.
            if (whisperPos.sender == account.getUid() || whisperPos.rId == account.getCurrentChatId()) {
                whisperPos.unread = 0;
                if (whisperPos.rId == account.getCurrentChatId()) {
                    ReadConfirmProtocol.getInstance().sendRead(whisper.rId, (int) whisper.localTime, (int) whisper.stime, (byte) whisper.sType);
                }
            } else if (whisper.msgType == 6 ||
                    (whisper.sender == 10004 && whisper.getGroupArmyHelper().uid == account.getUid())) {
                // tips and own army-group messages add no unread count
            } else {
                whisperPos.unread = 1;
            }
            // Remembers the "joinGId-invitedUserId" key so a repeated invite can be spotted later.
            if (whisper.sender == 10002 || whisper.sender == 10005) {
                if (whisperPos.sender != account.getUid() && whisperPos.rId != account.getCurrentChatId()) {
                    whisperPos.gidAndUids = whisper.joinGId + "-" + whisper.invitedUserId;
                }
            }
            applyUnread(account, whisperPos);
            CommonData.fillTopAndDisturb(whisperPos);
        } else {
            whisperPoses.remove(whisperPos);
            copyWhisper(whisperPos, whisper);
            // Offline messages leave unread unchanged here. gidAndUids is reset only on the first
            // offline message for this entry.
            if (whisper.offline == 1) {
                if (!whisperPos.isGidAndUidsInit) {
                    whisperPos.isGidAndUidsInit = true;
                    whisperPos.gidAndUids = null;
                }
            } else if (whisperPos.sender == account.getUid() || whisperPos.rId == account.getCurrentChatId()) {
                if (whisperPos.sender == account.getUid() && whisperPos.unread > 0) {
                    // Subtracted before zeroing so the total stays consistent: unread 3 with total
                    // 10 gives 7.
                    account.setUnReadMessageNum(account.getUnReadMessageNum() - whisperPos.unread);
                }
                whisperPos.unread = 0;
                if (whisperPos.rId == account.getCurrentChatId()) {
                    ReadConfirmProtocol.getInstance().sendRead(whisper.rId, (int) whisper.localTime, (int) whisper.stime, (byte) whisper.sType);
                }
            } else if (whisper.msgType == 6 ||
                    (whisper.sender == 10004 && whisper.getGroupArmyHelper().uid == account.getUid())) {
                // tips and own army-group messages add no unread count
            } else {
                whisperPos.unread++;
            }

            if (whisper.sender == 10002 || whisper.sender == 10005) {
                if (whisperPos.sender != account.getUid() && whisperPos.rId != account.getCurrentChatId()) {
                    // gidAndUids is a '#'-joined key list, e.g. "5-7#5-9". A key already present
                    // with sureSaved false lowers the session and total unread by one and confirms
                    // the read.
                    String gid = whisperPos.gidAndUids != null ? whisperPos.gidAndUids : "";
                    String invited = whisper.joinGId + "-" + whisper.invitedUserId;
                    if (!TextUtils.isEmpty(gid) && gid.contains(invited) && !sureSaved) {
                        whisperPos.unread--;
                        account.setUnReadMessageNum(account.getUnReadMessageNum() - 1);
                        ReadConfirmProtocol.getInstance().sendRead(whisper.rId, (int) whisper.localTime, (int) whisper.stime, (byte) whisper.sType);
                    } else {
                        whisperPos.gidAndUids = gid + "#" + invited;
                    }
                }
            }
        }
        // These two sessions show the helper's summary instead of the raw message set by fillPos.
        if (whisperPos.rId == 10002) {
            whisperPos.setContent(whisper.getGroupHelper().getSessionContent());
        } else if (whisperPos.rId == 10004) {
            whisperPos.setContent(whisper.getGroupArmyHelper().getSessionContent());
        }
        // Only pinned entries get a new index here. Pinned entries go to position 0, others to the
        // first position after the pinned ones.
        if (whisperPos.top > 0) {
            whisperPos.index = CommonData.getInstance().getNextWhisperIndex();
        }
        if (whisperPos.top > 0) {
            whisperPoses.add(0, whisperPos);
        } else {
            whisperPoses.add(CommonData.getInstance().getFirstNonTopIndex(), whisperPos);
        }
        CommonData.getInstance().setCurrentChat(whisperPos, whisper);

        try {

            // Written to the database when chat is paused or the message is online. Otherwise it
            // is only handed to CommonData.
            if (ChatStateProtocol.getInstance().isPaused() || whisperPos.offline != 1) {
                SessionDao.saveWhisperPos(whisperPos);
            } else {
                CommonData.getInstance().saveWhisperPos(whisperPos);
            }
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug("HomeActivity", "NsChatProtocol handleResponse 消息处理完成       " + whisperPoses.size()
                        + "  " + whisper.rId + " top: " + whisperPos.top + " name : " + whisperPos.getName() + whisper.stime + " msg: " + whisper.message);
            }
        } catch (Throwable e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        } finally {
            // In finally, so the total is raised even if the save threw. This applies only to
            // online messages from others outside the open chat, not muted, not tips (6), and not
            // from 10003.
            if (whisper.offline != 1) {
                if (whisperPos.sender != account.getUid() && whisperPos.rId != account.getCurrentChatId()) {
                    if (whisperPos.disturb == 0 && whisper.msgType != 6) {
                        if (whisper.sender != 10003) {
                            account.setUnReadMessageNum(account.getUnReadMessageNum() + 1);
                        }
                    }
                }
            }
            if (whisper.offline == 0) {
                ChatStateProtocol.getInstance().pause();
            }
            // Listeners are always told, even after a failed save.
            CommonData.getInstance().sendSessionUpdate(sureSaved, false, whisper.offline == 1);
        }
    }

    private void copyWhisper(WhisperPos whisperPos, Whisper whisper) {
        fillPos(whisperPos, whisper, false);
    }

    /**
     * isRead is 0 for msgType 3 or when isSureUnread is true (ChatSaveTask passes true), and 1
     * otherwise. initData runs both before and after the copy.
     */
    final void fillPos(WhisperPos whisperPos, Whisper whisper, final boolean isSureUnread) {
        if (whisper.msgType == 3 || isSureUnread) {
            whisperPos.isRead = 0;
        } else {
            whisperPos.isRead = 1;
        }
        whisperPos.initData();
        whisperPos.id = whisper.id;
        whisperPos.rId = whisper.rId;
        whisperPos.serverId = whisper.serviceid;
        whisperPos.newstTime = (int) whisper.stime;
        whisperPos.sType = whisper.sType;
        whisperPos.sender = whisper.sender;
        whisperPos.setContent(whisper.message);
        whisperPos.msgType = whisper.msgType;
        whisperPos.state = whisper.state;
        whisperPos.isDraft = whisper.isDraft;
        whisperPos.offline = whisper.offline;
        whisperPos.initData();
        whisperPos.wrapContent();
    }

    private void fillGroupInfo(Whisper whisper) {
        // Runs only when a 10002 message lacks either id. Only helper types 1 and 3 supply them.
        if (whisper.sender == 10002 && (whisper.invitedUserId == 0 || whisper.joinGId == 0)) {
            SysMessageGroupHelper helper = new SysMessageGroupHelper(whisper.message);
            if (helper.type == 1 || helper.type == 3) {
                whisper.invitedUserId = helper.user.getUid();
                whisper.joinGId = helper.group.gid;
            }
        }
    }

    /**
     * Copies the whisper into the shared fields. localTime is narrowed to int.
     */
    public void sendMsg(Whisper whisper) {
        this.msgType = (byte) whisper.msgType;
        this.rId = whisper.rId;
        this.localTime = (int) whisper.localTime;
        this.message = whisper.message;
        this.clientMsgId = whisper.id;
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo("发送消息类型", "subId=" + msgType);
            AppLogger.logInfo("发送消息类型", "localTime=" + localTime);
            AppLogger.logInfo("发送消息类型", "message=" + message);
            AppLogger.logInfo("发送消息类型", "client_msg_id=" + clientMsgId);
        }
        send();
    }

    public void prepare(Whisper whisper) {
        this.msgType = (byte) whisper.msgType;
        this.rId = whisper.rId;
        this.localTime = (int) whisper.localTime;
        this.message = whisper.message;
        this.clientMsgId = whisper.id;
        send();
    }

    @Override
    public synchronized void parseResponse(ReceiveBuffer buf) {
        boolean isSaved = true;
        Whisper whisper = parseWhisper(buf);
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("HomeActivity", "收到一条消息  是否离线：" + whisper.offline + " rid: " + whisper.rId + " " + whisper.message);
        }
        whisper.initInChildrenThread();
        if (whisper.sender == 10002) {
            whisper.getGroupHelper();
        } else if (whisper.sender == 10004) {
            whisper.getGroupArmyHelper();
        }
        if (whisper.msgType == 6) {
            final JsonUtil.JSON_TYPE jsonType = JsonUtil.parseJsonType(whisper.message);
            // Non-JSON tips skip the throttle.
            if (jsonType.compareTo(JsonUtil.JSON_TYPE.JSON_TYPE_ERROR) != 0) {
                final TipsMessage tipsMessage = new TipsMessage(whisper.message);
                final int rId = whisper.rId;
                // serial tips of one session are handled at most once per 30 minutes
                if (tipsMessage.serial == 1) {
                    if (lastTipTimes.get(rId) != null) {
                        // Example: last handled 1000, new 2500 gives a gap of 1500, under 1800, so
                        // the whole message is dropped and not stored. The window starts at the
                        // last handled tip, because dropped ones do not update it.
                        if (whisper.stime - lastTipTimes.get(rId) < 30 * 60) {
                            return;
                        } else {
                            lastTipTimes.put(rId, whisper.stime);
                        }
                    } else {
                        lastTipTimes.put(rId, whisper.stime);
                    }
                }
            }
        }

        if (whisper.offline == 1 && (whisper.sender == 10002 || whisper.sender == 10005)) {
            fillGroupInfo(whisper);
        }

        if (whisper.sender != 10002 && whisper.sender != 10005) {
            if (whisper.offline == 1) {
                CommonData.getInstance().saveWhisper(whisper);
            } else {
                // Online messages are inserted, and the id returned by the DAO is kept for the
                // session entry.
                whisper.id = WhisperDao.insertWhisper(whisper);
            }
        } else {
            fillGroupInfo(whisper);
            boolean hasPendingInvite = WhisperDao.hasPendingInvite(whisper);
            if (hasPendingInvite) {
                // A pending invite is updated in place instead of inserted. isSaved false lets
                // saveWhisper treat it as a repeat.
                isSaved = false;
                if (whisper.offline == 1) {
                    whisper.operateTypeOfOffLineMsg = 1;
                    CommonData.getInstance().saveWhisper(whisper);
                } else {
                    WhisperDao.updateWhisper(whisper);
                }
            } else {
                if (whisper.offline == 1) {
                    CommonData.getInstance().saveWhisper(whisper);
                    isSaved = true;
                } else {
                    whisper.id = WhisperDao.insertWhisper(whisper);
                    isSaved = true;
                }
            }
        }
        saveWhisper(whisper, isSaved);
    }

    @Override
    public boolean fillBuffer(SendBuffer buf) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("HomeActivity", "NsBaseChatProtocol " + msgType + "  uid: " + rId + " localTime : " + localTime + " " + message + " " + clientMsgId);
        }
        // Layout: byte msgType, int rId, int localTime, UTF-8 message, int clientMsgId.
        buf.putByte(msgType);
        buf.putInt(rId);
        buf.putInt(localTime);
        buf.putUtf8String(message);
        buf.putInt(clientMsgId);
        return true;
    }

    protected abstract Whisper parseWhisper(ReceiveBuffer buf);

    public void cache(Whisper whisper) {
        this.msgType = (byte) whisper.msgType;
        this.rId = whisper.rId;
        this.localTime = (int) whisper.localTime;
        this.message = whisper.message;
        this.clientMsgId = whisper.id;
        send();
    }

    public void dispatch(Whisper whisper) {
        // Runs ChatSaveTask on a task instead of the calling thread.
        AppContext.getInstance().executeTask(new ChatSaveTask(this, whisper));
    }

}
