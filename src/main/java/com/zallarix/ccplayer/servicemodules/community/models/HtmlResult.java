/*
 * Parses one JSON response of rich post content into a title, HTML body, mentioned users and image
 * ids, keeping the raw string in result. The constructor stores the string first and then runs
 * init. On a JSONException it only logs a warning, leaving title and content null and the lists
 * empty. Equality and hashing use the raw string alone.
 */
package com.zallarix.ccplayer.servicemodules.community.models;

import android.text.TextUtils;

import com.zallarix.ccplayer.base.AbstractJsonModel;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.login.models.BaseUser;
import com.zallarix.util.AppLogger;
import com.zallarix.util.cache.AppCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HtmlResult extends AbstractJsonModel implements Serializable {
    private static final long serialVersionUID = 3817362646663534210L;

    public String result;
    public String title;
    public String content;
    public ArrayList<BaseUser> atUserList = new ArrayList<BaseUser>();
    public ArrayList<String> imageList = new ArrayList<String>();
    public ArrayList<PicUrl> picUrls = new ArrayList<PicUrl>();

    public HtmlResult(String data) {
        this.result = data;
        try {
            init(new JSONObject(data));
        } catch (JSONException e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }
    }

    @Override
    public boolean equals(Object object) {
        boolean result = false;
        // Null or any other class, subclasses included, compares as not equal.
        if (object == null || object.getClass() != getClass()) {
        } else {
            HtmlResult resultObject = (HtmlResult) object;
            result = this.result.equals(resultObject.result);
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Length agrees with equals, because equal raw strings always have equal lengths.
        return result.length();
    }

    @Override
    protected void init(JSONObject jsonObject) {
        title = jsonObject.optString("title");
        content = jsonObject.optString("html");
        initAtUserList(jsonObject.optJSONObject("at"));
        initImageList(jsonObject.optJSONArray("images"));
    }

    /**
     * The "at" object maps uid keys to nicknames, so {"15":"Ann"} yields one user with uid 15. A
     * key that is not an integer makes Integer.valueOf throw NumberFormatException, which the
     * constructor's JSONException catch does not handle.
     */
    protected void initAtUserList(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = jsonObject.optString(key);
            BaseUser user = new BaseUser();
            user.setUid(Integer.valueOf(key));
            user.setNickname(value);
            atUserList.add(user);
        }
    }

    /**
     * Each entry is expected to be a numeric id string. Every entry lands in imageList, but a
     * PicUrl is added only when AppCache holds that id. So picUrls can be shorter than imageList,
     * and indexes need not line up.
     */
    protected void initImageList(JSONArray jsonArray) {
        if (jsonArray == null) {
            return;
        }
        int len = jsonArray.length();
        for (int i = 0; i < len; i++) {
            String picUrl = (String) jsonArray.opt(i);
            imageList.add(picUrl);
            PicUrl pic = AppCache.getPicUrl(Integer.valueOf(picUrl));
            if (pic != null) {
                picUrls.add(pic);
            }
        }
    }

    public boolean isEmpty() {
        // picUrls is not checked, since it only ever holds entries derived from imageList.
        return TextUtils.isEmpty(title) && TextUtils.isEmpty(content) && atUserList.size() == 0
                && imageList.size() == 0;
    }
}
