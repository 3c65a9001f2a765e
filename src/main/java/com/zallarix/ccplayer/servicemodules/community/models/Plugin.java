/*
 * Holds one downloadable plugin entry: its name, URL, creation time and size, plus a local state
 * flag. Gson can fill it through the SerializedName keys, or init can fill it from an org.json
 * object. getPluginList turns JSON array text into Plugin objects by calling init on each element,
 * and init ends with refreshState, so every parsed plugin already carries a state. refreshState
 * builds its lookup key from the current account uid and the URL, so it must run after the URL is
 * set; calling it again re-reads the lookup.
 */
package com.zallarix.ccplayer.servicemodules.community.models;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.util.AppLogger;
import com.zallarix.util.JsonUtil;
import com.google.gson.annotations.SerializedName;
import com.lzy.okserver.download.d;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Plugin implements Serializable {

	private static final long serialVersionUID = -1613486431371691918L;

	@SerializedName("pluginName")
    private String mName;

    @SerializedName("pluginUrl")
    private String mUrl;

    @SerializedName("pluginCreateTime")
    private long mTime;

    @SerializedName("pluginSize")
    private long mSize;

    /**
     * No SerializedName is given and init reads no JSON key for it; only refreshState and setState
     * change it.
     */
    private int mState;

    /**
     * Returns null for null input, text that is not an array, an empty array, or text that fails
     * to parse; otherwise returns one Plugin per element, in array order.
     */
    public static ArrayList<Plugin> getPluginList(String jsondata) {
        ArrayList<Plugin> list = null;
        if (jsondata != null && JsonUtil.parseJsonType(jsondata) == JsonUtil.JSON_TYPE.JSON_TYPE_ARRAY) {
            try {
                JSONArray jsonArray = new JSONArray(jsondata);
                // An empty array yields null rather than an empty list, so callers see the same
                // null as for bad input.
                if (jsonArray.length() <= 0) {
                    return null;
                }
                // The list is created only after the array parses, so a JSONException from the
                // constructor leaves the result null.
                list = new ArrayList<Plugin>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.optJSONObject(i);
                    Plugin plugin = new Plugin();
                    plugin.init(json);
                    list.add(plugin);
                }
            } catch (JSONException e) {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logDebug("HomeActivity", e);
                }
            }
        }
        return list;
    }

    public String getName() {
        return mName;
    }

    public long getSize() {
        return mSize;
    }

    /*
     * 状态 0=无下载任务、1=已有下载任务
     */
    public int getState() {
        return mState;
    }

    public long getTime() {
        return mTime;
    }

    public String getUrl() {
        return mUrl;
    }

    public void init(JSONObject json) {
        // The opt calls turn missing keys into "" or 0 instead of throwing.
        setName(json.optString("pluginName"));
        setUrl(json.optString("pluginUrl"));
        setSize(json.optLong("pluginSize"));
        setTime(json.optLong("pluginCreateTime"));
        refreshState();
    }

    public void refreshState() {
        // For example, uid 42 and URL u give the key "42_u".
        String taskuuid = AppContext.getInstance().getAccountUid() + "_" + getUrl();// 任务key由账号uid和插件地址组成
        Object executingTask = d.a().d(taskuuid);
        // Only whether a task object exists for the key is used; its contents are not read.
        setState(executingTask == null ? 0 : 1);
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public void setSize(long mSize) {
        this.mSize = mSize;
    }

    /*
     * 状态 0=无下载任务 1=已有下载任务
     */
    public void setState(int state) {
        this.mState = state;
    }

    public void setTime(long mTime) {
        this.mTime = mTime;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }
}
