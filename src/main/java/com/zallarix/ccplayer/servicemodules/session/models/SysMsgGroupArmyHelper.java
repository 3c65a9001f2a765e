/*
 * Parses a guild order message from JSON and stores it as a GroupArmyNote through
 * GroupArmyNoteDao, either adding a new note or updating the stored note with the same id. The
 * "content" text is also parsed into a MsgContent when JsonUtil classifies it as JSON. isJson
 * records whether the outer parse got as far as the save. getSessionContent uses that flag to
 * decide whether to look up the group name in CommonData for the session summary.
 */
package com.zallarix.ccplayer.servicemodules.session.models;

import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.dao.GroupArmyNoteDao;
import com.zallarix.util.AppLogger;
import com.zallarix.util.JsonUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮派军令
 */
public class SysMsgGroupArmyHelper implements Serializable {
    private static final long serialVersionUID = 1L;

    public int uid;

    public int id;

    public String content;

    public MsgContent msgContent;

    public int gid;

    public int total;

    /**
     * True only when the outer JSON parsed and the note was saved; on false, fields assigned
     * before the exception keep their values.
     */
    private boolean isJson;

    public SysMsgGroupArmyHelper(String jsonString) {
        try {
            JSONObject jsonObj = new JSONObject(jsonString);

            uid = jsonObj.optInt("uid");
            // The creation time is kept only in the stored note, not in a field of this object.
            int creattime = jsonObj.optInt("creattime");
            content = jsonObj.optString("content");

            // Content that JsonUtil classifies as an error type is treated as plain text, and
            // msgContent stays null.
            if (JsonUtil.parseJsonType(content).compareTo(JsonUtil.JSON_TYPE.JSON_TYPE_ERROR) != 0) {
                msgContent = new MsgContent(content);
            }

            gid = jsonObj.optInt("gid");
            total = jsonObj.optInt("total");
            id = jsonObj.optInt("id");

            // 更新数据库
            GroupArmyNote note = GroupArmyNoteDao.getNote(id);
            if (null == note) {
                note = new GroupArmyNote(id, creattime,
                        content, uid, gid);
            } else {
                note.note_id = id;
                note.create_time = creattime;
                note.notice = content;
                note.uid = uid;
                note.gid = gid;
            }
            GroupArmyNoteDao.save(note);
            isJson = true;
        } catch (JSONException ex) {
            isJson = false;
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", ex);
            }
        }
    }

    public String getSessionContent() {
        String result = "亲爱的用户,你有来自帮派的消息";
        // If the group is not cached, the name slot is filled with an empty string rather than
        // falling back to the generic text.
        if (isJson) {
            Group group = CommonData.getInstance().getGroupOf(gid);
            result = String.format("亲爱的用户,你有来自%s帮派的消息", null == group ? "" : group.getGroupName());
        }
        return result;
    }

    /**
     * A non-static inner class, so serializing it also serializes the enclosing helper. A parse
     * failure leaves title and content null.
     */
    public class MsgContent implements Serializable {
        private static final long serialVersionUID = -1036667962396302083L;
        public String title;
        public String content;

        MsgContent(String jsonString) {
            try {
                JSONObject jsonObj = new JSONObject(jsonString);
                title = jsonObj.optString("title");
                content = jsonObj.optString("content");
            } catch (JSONException ex) {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logWarnWithTrace("HomeActivity", ex);
                }
            }
        }
    }

}
