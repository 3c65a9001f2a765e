/*
 * Article link (type 3) that adds an article id under the data key, a title, a url and an icon
 * URL. init reads these after the base fields and builds the PicUrl at once, while getPicUrl
 * builds it lazily from mImgurl for objects that Gson filled. toJsonObject extends the base JSON,
 * so TrendsLink.toLinkList can rebuild the link.
 */
package com.zallarix.ccplayer.servicemodules.trends.models;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.util.AppLogger;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class TrendsLinkArtical extends TrendsLink {
    private static final long serialVersionUID = -4894410926094704424L;

    @SerializedName("data")
    private int mId;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("url")
    private String mUrl;

    @SerializedName("icon")
    private String mImgurl;

    /**
     * Null after Gson parsing until getPicUrl runs.
     */
    private PicUrl picUrl;

    public int getId() {
        return mId;
    }

    @Override
    public PicUrl getPicUrl() {
        if (null == picUrl) {
            picUrl = PicUrl.newPicUrl(mImgurl);
        }
        return picUrl;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    public void init(JSONObject iJsonObject) {
        super.init(iJsonObject);

        // A missing title, url or icon reads as the empty string, and a missing data key reads as
        // id 0.
        setTitle(iJsonObject.optString("title", ""));

        setId(iJsonObject.optInt(TrendsLink.F_DATA, 0));

        setUrl(iJsonObject.optString("url", ""));

        mImgurl = iJsonObject.optString("icon", "");

        setPicUrl(PicUrl.newPicUrl(mImgurl));
    }

    public void setId(int id) {
        mId = id;
    }

    public void setPicUrl(PicUrl inPicUrl) {
        picUrl = inPicUrl;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject json = super.toJsonObject();
        try {
            json.put(TrendsLink.F_DATA, getId());
            json.put("title", getTitle());
            json.put("url", getUrl());
            // The icon is written from the PicUrl's URL rather than from mImgurl, so a PicUrl set
            // through setPicUrl is what gets stored.
            json.put("icon", getPicUrl().getUrl());
        } catch (JSONException e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }

        return json;
    }
}
