/*
 * Holds one comment on a trend and moves it between JSON and objects. Gson fills the annotated
 * fields, and parse and init read an org.json object using the F_ keys. toJsonObject writes those
 * same twelve keys back. getParmJson and getDelJson build request bodies from the trend and
 * comment ids. getTempId hands out negative local ids and stores its counter in AppSettings.
 */
package com.zallarix.ccplayer.servicemodules.trends.models;

import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.ccplayer.push.PushNews;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.util.AppLogger;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态评论
 *
 */
public class TrendsComment implements Serializable, Cloneable {

    private static final long serialVersionUID = 519067123721265773L;

    /**
     * Shared by init and toJsonObject, so changing a key changes both the read and the written
     * format; request keys such as cid and uidto are separate.
     */
    private static final String F_ID = "ccid";
    private static final String F_CONTENT = "content";
    private static final String F_TIME = "createTime";

    private static final String F_TO_UID = "toUid";
    private static final String F_TO_NAME = "toNickname";
    private static final String F_TO_AVATAR = "toAvatar";
    private static final String F_TO_IS_FRIEND = "toIsFriend";
    private static final String F_TO_COMMENT_ID = "toCcid";

    private static final String F_FROM_UID = "fromUid";
    private static final String F_FROM_NAME = "fromNickname";
    private static final String F_FROM_AVATAR = "fromAvatar";
    private static final String F_FROM_IS_FRIEND = "fromIsFriend";

    // 本地使用
    private static int TEMP_ID = AppSettings.getIntOrDefault("tcommentid", 0);
    // 本地使用
    private int mTrendsId;// 动态id
    /**
     * mTrendsId and mTrendsUid are neither read by init nor written by toJsonObject; unless set,
     * getParmJson and getDelJson send 0 for them.
     */
    private int mTrendsUid;// 动态uid

    // response
    @SerializedName("ccid")
    private int mId;
    @SerializedName("content")
    private String mContent;
    @SerializedName("createTime")
    private long mTime;
    // from
    @SerializedName("fromUid")
    private int mFromUid;
    @SerializedName("fromNickname")
    private String mFromName;
    @SerializedName("fromAvatar")
    private String mFromHeadUrl;
    @SerializedName("fromIsFriend")
    private int mFromIsFriend;
    /**
     * Starts as an empty PicUrl, so getFromAvatar rebuilds it from mFromHeadUrl only after it has
     * been set to null.
     */
    private PicUrl mFromAvatar = new PicUrl();
    // to
    @SerializedName("toUid")
    private int mToUid;
    @SerializedName("toNickname")
    private String mToName;
    @SerializedName("toAvatar")
    private String mToHeadUrl;
    private PicUrl mToAvatar = new PicUrl();
    /**
     * The constructors leave -1 here, but init stores 0 when toCcid is missing; getParmJson treats
     * both as no target.
     */
    @SerializedName("toCcid")
    private int mToCommentId = -1;
    @SerializedName("toIsFriend")
    private int mToIsFriend;

    public TrendsComment() {
    }

    /**
     * Equality and hash use only the id, so an edited copy still equals its original.
     */
    @Override
    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == this.getClass() && ((TrendsComment) obj).getId() == this.getId();
    }

    @Override
    public int hashCode() {
        return getId();
    }

    public TrendsComment(String content) {
    }

    /**
     * Copies only the id, content, and the from and to uids and names; time, trend ids and avatars
     * keep their defaults.
     */
    public TrendsComment(PushNews news) {
        setId(news.entityId);
        setContent(news.content);
        setFromUid(news.fromUid);
        setFromName(news.fromName);
        setToUid(news.toUid);
        setToName(news.toName);
    }

    /**
     * Fills one comment per element in order; an element that is not an object throws
     * JSONException.
     */
    public static ArrayList<TrendsComment> parse(JSONArray array) throws JSONException {
        int count = array.length();
        ArrayList<TrendsComment> ret = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            TrendsComment trendsComment = new TrendsComment();
            trendsComment.init(array.getJSONObject(i));
            ret.add(trendsComment);
        }
        return ret;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public long getTime() {
        return mTime;
    }

    public void setTime(long time) {
        mTime = time;
    }

    public int getFromUid() {
        return mFromUid;
    }

    public void setFromUid(int fromUid) {
        mFromUid = fromUid;
    }

    public String getFromName() {
        return mFromName;
    }

    public void setFromName(String fromName) {
        mFromName = fromName;
    }

    public PicUrl getFromAvatar() {
        if (null == mFromAvatar) {
            mFromAvatar = PicUrl.newPicUrl(mFromHeadUrl);
        }
        return mFromAvatar;
    }

    public void setFromAvatar(PicUrl fromAvatar) {
        mFromAvatar = fromAvatar;
    }

    public int getToIsFriend() {
        return mToIsFriend;
    }

    public void setToIsFriend(int toIsFriend) {
        mToIsFriend = toIsFriend;
    }

    public int getToUid() {
        return mToUid;
    }

    public void setToUid(int toUid) {
        mToUid = toUid;
    }

    public String getToName() {
        return mToName;
    }

    public void setToName(String toName) {
        mToName = toName;
    }

    public PicUrl getToAvatar() {
        if (null == mToAvatar) {
            mToAvatar = PicUrl.newPicUrl(mToHeadUrl);
        }
        return mToAvatar;
    }

    public void setToAvatar(PicUrl toAvatar) {
        mToAvatar = toAvatar;
    }

    public int getTrendsId() {
        return mTrendsId;
    }

    public void setTrendsId(int trendsId) {
        mTrendsId = trendsId;
    }

    public int getTrendsUid() {
        return mTrendsUid;
    }

    public void setTrendsUid(int trendsUid) {
        mTrendsUid = trendsUid;
    }

    public int getToCommentId() {
        return mToCommentId;
    }

    public void setToCommentId(int toCommentId) {
        mToCommentId = toCommentId;
    }

    /**
     * On a JSONException the error is only logged and the partly filled object is returned.
     */
    public JSONObject getDelJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("cid", this.getTrendsId());
            json.put("ccid", this.getId());
        } catch (JSONException e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logDebug("HomeActivity", e);
            }
        }
        return json;
    }

    /**
     * uidto and toCcid are sent only when above 0. A top-level comment sends just cid, cuid and
     * content, while a reply to comment 42 by user 7 also sends uidto 7 and toCcid 42.
     */
    public JSONObject getParmJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("cid", this.getTrendsId());
            json.put("cuid", this.getTrendsUid());
            json.put("content", this.getContent());
            if (this.getToUid() > 0) {
                json.put("uidto", this.getToUid());
            }
            if (this.getToCommentId() > 0) {
                json.put("toCcid", this.getToCommentId());
            }
        } catch (JSONException e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logDebug("HomeActivity", e);
            }
        }
        return json;
    }

    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put(F_ID, this.getId());
            json.put(F_CONTENT, this.getContent());
            json.put(F_TIME, this.getTime());
            json.put(F_TO_COMMENT_ID, this.getToCommentId());
            json.put(F_FROM_UID, this.getFromUid());
            json.put(F_FROM_NAME, this.getFromName());
            json.put(F_FROM_AVATAR, this.getFromAvatar().getUrl());
            json.put(F_FROM_IS_FRIEND, this.mFromIsFriend);
            json.put(F_TO_UID, this.getToUid());
            json.put(F_TO_NAME, this.getToName());
            json.put(F_TO_AVATAR, this.getToAvatar().getUrl());
            json.put(F_TO_IS_FRIEND, this.getToIsFriend());
        } catch (JSONException e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logDebug("HomeActivity", e);
            }
        }
        return json;
    }

    /**
     * TEMP_ID is seeded from the tcommentid setting (0 if absent) when the class loads. Each call
     * decrements, saves and returns it, so starting from 0 the calls give -1, -2 and so on. Once
     * it has reached Integer.MIN_VALUE + 1, the next call resets it to 0 first and returns -1, so
     * the decrement never overflows.
     */
    public static int getTempId() {
        if (TEMP_ID <= Integer.MIN_VALUE + 1) {
            TEMP_ID = 0;
        }
        AppSettings.setIntSetting("tcommentid", --TEMP_ID);
        return TEMP_ID;
    }

    /**
     * Changes only the in-memory counter; the setting is rewritten on the next getTempId call.
     */
    public static void setTempId(int tempId) {
        TrendsComment.TEMP_ID = tempId;
    }

    /**
     * Missing keys give org.json defaults (0 or an empty string), except toUid, which becomes -1.
     * Avatars are wrapped directly in new PicUrl objects, so mFromHeadUrl and mToHeadUrl stay
     * unchanged.
     */
    public void init(JSONObject jsonObject) {
        this.setId(jsonObject.optInt(F_ID));
        this.setContent(jsonObject.optString(F_CONTENT));
        this.setTime(jsonObject.optLong(F_TIME));
        this.setFromUid(jsonObject.optInt(F_FROM_UID));
        this.setFromName(jsonObject.optString(F_FROM_NAME));
        this.setFromAvatar(new PicUrl(jsonObject.optString(F_FROM_AVATAR)));
        this.mFromIsFriend = jsonObject.optInt(F_FROM_IS_FRIEND);
        this.setToUid(jsonObject.optInt(F_TO_UID, -1));
        this.setToName(jsonObject.optString(F_TO_NAME));
        this.setToAvatar(new PicUrl(jsonObject.optString(F_TO_AVATAR)));
        this.setToCommentId(jsonObject.optInt(F_TO_COMMENT_ID));
        this.setToIsFriend(jsonObject.optInt(F_TO_IS_FRIEND));
    }

    /**
     * Object.clone makes a shallow copy, so the PicUrl avatars are shared with the original, not
     * copied.
     */
    @Override
    public Object clone() {
        TrendsComment o = null;
        try {
            o = (TrendsComment) super.clone();
        } catch (CloneNotSupportedException e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logDebug("HomeActivity", e);
            }
        }
        return o;
    }
}
