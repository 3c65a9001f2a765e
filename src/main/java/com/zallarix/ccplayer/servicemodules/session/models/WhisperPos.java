package com.zallarix.ccplayer.servicemodules.session.models;

import android.content.Context;
import android.text.TextUtils;

import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.community.models.TiebaMessage;
import com.zallarix.ccplayer.servicemodules.login.models.User;

/**
 * One entry of the session list (a row of the session table): the chat with a user (sType 1) or a
 * group (sType 2), its last message, unread count and the top/disturb flags. Topped sessions are
 * ordered by index, the others by newstTime.
 */
public class WhisperPos {

    /** _id of the last whisper. */
    public int id;
    public int rId;
    public int sType;
    public int sender;
    public int serverId;
    public int msgType;
    public int state;
    public int isDraft;
    public int offline;
    /** 1 once the last message was read (voice messages stay 0 until heard). */
    public int isRead;
    public long newstTime;
    public long lastUnreadtime;
    public int unread;
    public int top;
    public int disturb;
    public int index;
    /** '#'-joined "gid-uid" keys of the group invites this session already counted. */
    public String gidAndUids;
    public boolean isGidAndUidsInit;

    private String content;
    private transient CharSequence name;
    private transient CharSequence displayContent;

    public WhisperPos() {
    }

    /**
     * The system accounts (notices, helper, group and army helpers, team news, new friends).
     */
    public static boolean isSystemUser(int uid) {
        return uid >= Whisper.SYS_MSG_UID && uid <= Whisper.SYS_MSG_NEW_FRIEND;
    }

    /**
     * The raw last message.
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
        displayContent = null;
    }

    /**
     * Drops the name and text worked out for the previous message.
     */
    public void initData() {
        name = null;
        displayContent = null;
    }

    /**
     * Works out the text the list shows for the last message.
     */
    public void wrapContent() {
        String text;
        String raw = content == null ? "" : content;
        switch (msgType) {
            case Whisper.TYPE_IMAGE:
                text = "[图片]";
                break;
            case Whisper.TYPE_VOICE:
                text = "[语音]";
                break;
            case Whisper.TYPE_LOCATION:
                text = "[位置]";
                break;
            case Whisper.TYPE_BUSINESS_CARD:
                text = "[名片]";
                break;
            case Whisper.TYPE_SHARE_MSG:
                text = "[分享]";
                break;
            case Whisper.TYPE_BIG_EXPRESSION:
                text = "[表情]";
                break;
            case Whisper.TYPE_SYSTEM:
                text = new SysMessage(raw).tips;
                break;
            case Whisper.TYPE_HELPER:
                TiebaMessage tiebaMessage = new TiebaMessage();
                tiebaMessage.init("", raw);
                text = tiebaMessage.getActionTipsString();
                break;
            default:
                text = raw;
                break;
        }
        if (text == null) {
            text = "";
        }
        if (isDraft == Whisper.IS_DRAFT) {
            text = "[草稿]" + text;
        } else if (sType == Whisper.G_CHAT && sender > 0 && !isSystemUser(sender) && msgType != Whisper.TYPE_TIPS) {
            User user = CommonData.getInstance().getUserById(sender);
            if (user != null && !TextUtils.isEmpty(user.getUserName())) {
                text = user.getUserName() + ": " + text;
            }
        }
        displayContent = text;
    }

    public CharSequence getContent(Context context) {
        if (displayContent == null) {
            wrapContent();
        }
        return displayContent;
    }

    /**
     * The session's title: the user's or group's name, else the id.
     */
    public CharSequence getName() {
        if (name == null) {
            if (sType == Whisper.G_CHAT) {
                Group group = CommonData.getInstance().getGroupOf(rId);
                if (group != null) {
                    name = group.getGroupNameString();
                }
            } else {
                User user = CommonData.getInstance().getUserById(rId);
                if (user != null) {
                    name = user.getUserName();
                }
            }
        }
        return name == null ? String.valueOf(rId) : name;
    }

    @Override
    public String toString() {
        return "WhisperPos{rId=" + rId + ", sType=" + sType + ", sender=" + sender + ", unread=" + unread
                + ", top=" + top + ", index=" + index + ", disturb=" + disturb + ", newstTime=" + newstTime + "}";
    }
}
