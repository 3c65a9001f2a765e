package com.zallarix.ccplayer.push;

import com.zallarix.util.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A news item the chat server pushes (likes and comments on trends 11-14, forum messages 21-35,
 * photo wall 61-63, articles 71-72, chat while away). action, badge and alert come with the push;
 * the rest is read from its ext JSON by initExt.
 */
public class PushNews implements Serializable {

    private static final long serialVersionUID = -6262407271522347786L;

    public int entityId;
    public int action;
    public int badge;
    public String alert;
    public String sound;
    public int fromUid;
    public String fromName;
    public int toUid;
    public String toName;
    public String content;
    /** The trend (or post) the news is about. */
    public int sourceId;
    /** The board (community) the forum message belongs to. */
    public int parentId;
    public String parentName;
    /** For a chat push: 1 friend, 2 group; entityId is then the session id. */
    public int sessionType;
    private int unreadTiebaMsgCount;

    public PushNews() {
    }

    /**
     * The news object for an action: 0 carries a batch of news with the unread counts; a negative
     * action is none.
     */
    public static PushNews newPushNewsOnAction(int action) {
        if (action < 0) {
            return null;
        }
        return action == 0 ? new CountPushNews() : new PushNews();
    }

    /**
     * Reads the ext JSON; a missing key keeps its default, a broken ext is logged and ignored.
     */
    public void initExt(String ext) {
        if (ext == null || ext.length() == 0) {
            return;
        }
        try {
            readExt(new JSONObject(ext));
        } catch (JSONException e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("PushNews", e);
            }
        }
    }

    void readExt(JSONObject json) throws JSONException {
        entityId = json.optInt("entityId", entityId);
        sound = json.optString("sound", sound);
        fromUid = json.optInt("fromUid", fromUid);
        fromName = json.optString("fromName", fromName);
        toUid = json.optInt("toUid", toUid);
        toName = json.optString("toName", toName);
        content = json.optString("content", content);
        sourceId = json.optInt("sourceId", sourceId);
        parentId = json.optInt("parentId", parentId);
        parentName = json.optString("parentName", parentName);
        sessionType = json.optInt("sessionType", sessionType);
        unreadTiebaMsgCount = json.optInt("unreadTiebaMsgCount", unreadTiebaMsgCount);
    }

    public int getUnreadTiebaMsgCount() {
        return unreadTiebaMsgCount;
    }

    public void setUnreadTiebaMsgCount(int unreadTiebaMsgCount) {
        this.unreadTiebaMsgCount = unreadTiebaMsgCount;
    }

    @Override
    public String toString() {
        return "PushNews{action=" + action + ", entityId=" + entityId + ", badge=" + badge + ", alert=" + alert
                + ", fromUid=" + fromUid + ", sourceId=" + sourceId + "}";
    }
}
