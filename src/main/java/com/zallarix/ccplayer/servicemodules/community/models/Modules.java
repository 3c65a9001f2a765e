/*
 * Represents a community module with an id and a name, and the constants name the module ids that
 * callers compare against getId. getModules turns an org.json array into Modules objects through
 * init. It leaves out the TOOL module when the current account's showPlugin value is 0.
 */
package com.zallarix.ccplayer.servicemodules.community.models;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.SessionManager;
import com.zallarix.util.AppLogger;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Modules extends SessionManager implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int CHATROOM = 2;
    public static final int DATABASE = 3;
    public static final int STRATEGY = 4;// 攻略
    public static final int FACTION = 9;// 公会
    public static final int TOOL = 10;
    public static final int Elite = 11;

    public static ArrayList<Modules> getModules(JSONArray jsonArray) {
        // A null array returns null. A non-object entry makes getJSONObject throw, which ends the
        // loop but keeps the modules added so far.
        if (jsonArray == null) {
            return null;
        }
        ArrayList<Modules> modules = new ArrayList<Modules>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Modules module = new Modules();
                module.init(jsonObject);
                // showPlugin 为 0 时不显示工具模块
                if (module.getId() == TOOL
                        && AppContext.getInstance().getAccount().getShowPlugin() == 0) {
                    continue;
                }
                modules.add(module);
            }
        } catch (JSONException e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }
        return modules;
    }

    @SerializedName("id")
    private int mId;
    @SerializedName("name")
    private String mName;


    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    @Override
    protected void init(JSONObject jsonObject) {
        // The JSON path reads "id" and "name", as Gson does.
        setId(jsonObject.optInt("id"));
        setName(jsonObject.optString("name"));
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

}
