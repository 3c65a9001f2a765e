package com.zallarix.ccplayer.servicemodules.session.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A system notice message (msgType 4): its JSON carries the text under "tips"; a message that is
 * not JSON is the text itself.
 */
public class SysMessage {

    public String tips = "";

    public SysMessage(String jsonString) {
        if (jsonString == null) {
            return;
        }
        try {
            tips = new JSONObject(jsonString).optString("tips", "");
        } catch (JSONException e) {
            tips = jsonString;
        }
    }
}
