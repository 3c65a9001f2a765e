/*
 * Carries session message details, namely kind, room id, slot, level, count and text, and offers a
 * static helper that flattens a JSON message into plain text. Instances are built in one call to
 * of; the helper works on its own and uses no instance state.
 */
package com.zallarix.ccplayer.servicemodules.session.dto;

import com.zallarix.util.AppLogger;

import org.json.JSONArray;
import org.json.JSONObject;

public class SessionInfo {
    private int             kind;
    private int             roomId;
    private int             slot;
    private int             level;
    private int             count;
    private String          text;

    public static SessionInfo of(int kind, int roomId, int slot, int level, int count, String text) {
        SessionInfo output = new SessionInfo();
        output.kind = kind;
        output.roomId = roomId;
        output.slot = slot;
        output.level = level;
        output.count = count;
        output.text = text;
        return output;
    }

    /**
     * Expects an object whose msg array holds a string, an object with a val string, and a string,
     * and joins them in that order; {"msg":["a",{"val":"b"},"c"]} gives "abc".
     */
    public static String parseMessageText(String message) {
        StringBuilder output = new StringBuilder();
        try {
            JSONObject data = new JSONObject(message);
            JSONArray array = data.getJSONArray("msg");
            output.append(array.getString(0));
            output.append(array.getJSONObject(1).getString("val"));
            output.append(array.getString(2));
        } catch (Exception e) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logWarnWithTrace(SessionInfo.class.getSimpleName(), e);
            }
        }
        return output.toString();
    }

    public int getCount() {
        return count;
    }

    public String getText() {
        return text;
    }
}
