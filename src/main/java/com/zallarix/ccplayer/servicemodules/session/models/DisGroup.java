/*
 * Plain holder of group fields with public members and two chat flag constants, 0 and 1. Its init
 * reads nothing from the JSON.
 */
package com.zallarix.ccplayer.servicemodules.session.models;

import com.zallarix.ccplayer.base.SessionManager;

import org.json.JSONObject;

public class DisGroup extends SessionManager {

    public static final int MAX_MENBER = 30;

    public static final int CHAT_DISTURB = 0;

    public static final int CHAT_UN_DISTURB = 1;

    public int unDisturbFlag;

    public int gid;

    public String name;

    public long createTime;

    public String avatar;

    public int creater;

    public int count;

    /**
     * The body is empty, so callers must assign every public field directly.
     */
    @Override
    protected void init(JSONObject json) {

    }

}
