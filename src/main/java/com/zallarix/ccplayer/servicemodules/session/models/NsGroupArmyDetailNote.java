package com.zallarix.ccplayer.servicemodules.session.models;

import com.zallarix.util.AppLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Who read an army order: the JSON the chat server sends ({"gid", "mid", "reads", "unreads"}, each
 * member as {"uid", "time"}), as lists of uid/time maps for the detail screen.
 */
public class NsGroupArmyDetailNote {

    public int gid;
    public int mid;
    public ArrayList<HashMap<String, Integer>> reads = new ArrayList<>();
    public ArrayList<HashMap<String, Integer>> unreads = new ArrayList<>();

    public NsGroupArmyDetailNote(String json) {
        if (json == null) {
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            gid = object.optInt("gid");
            mid = object.optInt("mid");
            readMembers(object.optJSONArray("reads"), reads);
            readMembers(object.optJSONArray("unreads"), unreads);
        } catch (JSONException e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("NsGroupArmyDetailNote", e);
            }
        }
    }

    private static void readMembers(JSONArray array, ArrayList<HashMap<String, Integer>> into) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject member = array.optJSONObject(i);
            if (member != null) {
                HashMap<String, Integer> map = new HashMap<>();
                map.put("uid", member.optInt("uid"));
                // an unread member has no read time (0): the detail list then shows none
                if (member.optInt("time") > 0) map.put("time", member.optInt("time"));
                into.add(map);
            }
        }
    }
}
