/*
 * Turns the chat server's JSON array of army ranks into a list of objects, one per element that is
 * a JSON object, and builds each army's icon PicUrl on first request.
 */
package com.zallarix.ccplayer.servicemodules.session.models;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.util.AppLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * An army in the rank list the chat server sends as a JSON array of {"gid", "name", "intro",
 * "iconfile", "member", "activity"}.
 */
public class GroupArmyRank {

    public int gid;
    public String name;
    public String intro;
    public String iconfile;
    public int member;
    public int activity;

    private PicUrl picUrl;

    /**
     * Never returns null: null input gives an empty list, and a string that is not a JSON array
     * fails in the JSONArray constructor, so the catch hands back the same empty list.
     */
    public static ArrayList<GroupArmyRank> getList(String json) {
        ArrayList<GroupArmyRank> list = new ArrayList<>();
        if (json == null) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // Elements that are not objects are skipped, so [1, {"gid":5}] gives one rank with
                // gid 5; missing keys leave ints at 0 and strings at "".
                JSONObject object = array.optJSONObject(i);
                if (object == null) {
                    continue;
                }
                GroupArmyRank rank = new GroupArmyRank();
                rank.gid = object.optInt("gid");
                rank.name = object.optString("name", "");
                rank.intro = object.optString("intro", "");
                rank.iconfile = object.optString("iconfile", "");
                rank.member = object.optInt("member");
                rank.activity = object.optInt("activity");
                list.add(rank);
            }
        } catch (JSONException e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("GroupArmyRank", e);
            }
        }
        return list;
    }

    public PicUrl getPicUrl() {
        // Built once from iconfile; a later change to iconfile does not change the cached PicUrl.
        if (picUrl == null) {
            picUrl = new PicUrl(iconfile);
        }
        return picUrl;
    }
}
