/*
 * Draft of a post: id, text, attached pictures and at-mentioned users, built from fields or from
 * JSON and written back with the same keys. Setters for content, pictures and users raise a change
 * flag; constructors and init leave it false, and setChange clears it. init appends to the picture
 * and user lists, so it relies on them being non-null.
 */
package com.zallarix.ccplayer.servicemodules.community.models;

import com.zallarix.ccplayer.base.SessionManager;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.login.models.BaseUser;
import com.zallarix.util.AppLogger;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 草稿model
 *
 */
public class Draft extends SessionManager implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Set to true by setContent, setPicUrls and setAtUsers; only setChange sets it back.
     */
    private boolean change = false;

    private int id;
    private String content;

    /**
     * Initialized so init can append; the four-argument constructor replaces both lists with
     * whatever it is given.
     */
    private ArrayList<PicUrl> picUrls = new ArrayList<PicUrl>();
    private ArrayList<BaseUser> selectUsers = new ArrayList<BaseUser>();

    public Draft() {
        super();
    }

    /**
     * Sets only the id; content stays null and both lists start empty.
     */
    public Draft(int id) {
        this.id = id;
    }

    public Draft(int id, String content, ArrayList<PicUrl> picUrls, ArrayList<BaseUser> selectUsers) {
        this.id = id;
        this.content = content;
        this.picUrls = picUrls;
        this.selectUsers = selectUsers;
    }

    public Draft(String jsonString) {
        try {
            // A JSONException from parsing the string or from init is logged, and the draft keeps
            // whatever fields were set before it.
            init(new JSONObject(jsonString));
        } catch (JSONException e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }
    }

    public Draft(JSONObject jsonObject) {
        try {
            // A null object leaves every field at its default, since init checks for null.
            init(jsonObject);
        } catch (JSONException e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }
    }

    public ArrayList<BaseUser> getAtUsers() {
        return selectUsers;
    }

    public String getContent() {
        return content;
    }

    public int getId() {
        return this.id;
    }

    public ArrayList<PicUrl> getPicUrls() {
        return this.picUrls;
    }

    @Override
    protected void init(JSONObject jsonObject) throws JSONException {
        if (null != jsonObject) {
            // Absent keys give 0 for the id and an empty string for the content.
            this.id = jsonObject.optInt("id");
            this.content = jsonObject.optString("content");

            JSONArray picsJSONArray = jsonObject.optJSONArray("pictures");
            int picCount = picsJSONArray != null ? picsJSONArray.length() : 0;
            PicUrl picUrl;
            // Each picture entry becomes a PicUrl appended to the existing list.
            for (int i = 0; i < picCount; i++) {
                picUrl = new PicUrl();
                picUrl.init(picsJSONArray.optJSONObject(i));
                this.picUrls.add(picUrl);
            }

            BaseUser selectUser;
            JSONArray atUserJSONArray = jsonObject.optJSONArray("atUser");
            int userCount = atUserJSONArray != null ? atUserJSONArray.length() : 0;
            JSONObject userJSONObject;
            int uid;
            String nickname;
            // Only uid and nickname are read for each mentioned user.
            for (int ix = 0; ix < userCount; ix++) {
                userJSONObject = atUserJSONArray.optJSONObject(ix);
                uid = userJSONObject.optInt("uid");
                nickname = userJSONObject.optString("nickname");
                selectUser = new BaseUser(uid, nickname);
                this.selectUsers.add(selectUser);
            }
        }
    }

    public boolean isChange() {
        return change;
    }

    public void setAtUsers(ArrayList<BaseUser> atUsers) {
        this.selectUsers = atUsers;
        this.change = true;
    }

    public void setChange(boolean isChange) {
        this.change = isChange;
    }

    public void setContent(String content) {
        this.content = content;
        this.change = true;
    }

    public void setPicUrls(ArrayList<PicUrl> picUrls) {
        this.picUrls = picUrls;
        this.change = true;
    }

    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Uses the same keys init reads, so new Draft(draft.toJSONObject()) rebuilds the id,
            // content and mentioned users.
            jsonObject.put("id", this.id);
            jsonObject.put("content", this.content);

            JSONArray picUrlJSONArray = new JSONArray();
            // "pictures" is omitted when the list is null but written as [] when it is empty;
            // "atUser" is always written.
            if (picUrls != null) {
                for (PicUrl picUrl : this.picUrls) {
                    picUrlJSONArray.put(picUrl.toJsonObject());
                }
                jsonObject.put("pictures", picUrlJSONArray);
            }

            JSONObject userJSONObject;
            JSONArray users = new JSONArray();
            for (BaseUser user : this.selectUsers) {
                userJSONObject = new JSONObject();
                userJSONObject.put("uid", user.getUid());
                userJSONObject.put("nickname", user.getNickname());
                users.put(userJSONObject);
            }
            jsonObject.put("atUser", users);
        } catch (JSONException e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }

        return jsonObject;
    }

}
