/*
 * Describes one configurable module entry: its title, image and type at the top level, and url,
 * version, id, topic name, icon and background colour in a nested ExtData. Getters and setters for
 * the nested values forward to mExtData. getModuleConfigs builds entries through init from an
 * org.json array, and Gson can fill the same fields through the annotations. The background colour
 * arrives as an int and is stored as a hex string.
 */
package com.zallarix.ccplayer.servicemodules.community.models;

import com.zallarix.util.AppLogger;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModuleConfig implements Serializable {
    private static final long serialVersionUID = -2126087498845076796L;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("img")
    private String mImg;

    @SerializedName("imgType")
    private int mImgType;

    @SerializedName("type")
    private int mType;

    @SerializedName("extData")
    private ExtData mExtData = new ExtData();

    public static List<ModuleConfig> getModuleConfigs(JSONArray jsonArray) {
        // A null array returns null rather than an empty list. getJSONObject throws for a
        // non-object entry, which ends the loop but keeps the configs built so far.
        if (jsonArray == null) {
            return null;
        }
        List<ModuleConfig> moduleConfigs = new ArrayList<ModuleConfig>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ModuleConfig moduleConfig = new ModuleConfig();
                moduleConfig.init(jsonObject);
                moduleConfigs.add(moduleConfig);
            }
        } catch (JSONException e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }
        return moduleConfigs;
    }

    public String getBgColor() {
        return mExtData.bgColor;
    }

    public String getIcon() {
        return mExtData.icon;
    }

    public int getId() {
        return mExtData.mId;
    }

    public String getImg() {
        return mImg;
    }

    public int getImgType() {
        return mImgType;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getTopicName() {
        return mExtData.mTopicName;
    }

    public int getType() {
        return mType;
    }

    public String getUrl() {
        return mExtData.mUrl;
    }

    public String getVersion() {
        return mExtData.mVersion;
    }

    protected void init(JSONObject jsonObject) {
        mTitle = jsonObject.optString("title");
        mImg = jsonObject.optString("img");
        mImgType = jsonObject.optInt("imgType");
        mType = jsonObject.optInt("type");

        // "extData" must be present as an object; otherwise optJSONObject returns null and the
        // next call throws NullPointerException.
        JSONObject extDataJSONObject = jsonObject.optJSONObject("extData");

        setUrl(extDataJSONObject.optString("url"));
        setVersion(extDataJSONObject.optString("version"));

        setId(extDataJSONObject.optInt("mid"));
        setTopicName(extDataJSONObject.optString("topicName"));

        setBgColor(extDataJSONObject.optInt("bgColor"));
        setIcon(extDataJSONObject.optString("icon"));
    }

    public void setBgColor(int bgColor) {
        // 0, which includes a missing key, becomes "".
        if (bgColor == 0) {
            mExtData.bgColor = "";
        } else {
            // toHexString gives lowercase digits with no leading zeros, so 0x00FF00 gives "ff00"
            // and is stored unchanged. Only 8-digit values are reordered: 0x11223344 gives
            // "11223344", which becomes "44112233".
            String bgColorString = Integer.toHexString(bgColor);
            // 8 位时把末尾两位移到最前
            if (bgColorString.length() == 8) {
                String hexAlpha = bgColorString.substring(0, 6);
                String hexRGB = bgColorString.substring(6, 8);
                bgColorString = hexRGB + hexAlpha;
            }
            mExtData.bgColor = bgColorString;
        }
    }

    public void setIcon(String icon) {
        mExtData.icon = icon;
    }

    public void setId(int mId) {
        mExtData.mId = mId;
    }

    public void setImg(String mImg) {
        this.mImg = mImg;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public void setTopicName(String mTopicName) {
        mExtData.mTopicName = mTopicName;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    public void setUrl(String mUrl) {
        mExtData.mUrl = mUrl;
    }

    public void setVersion(String mVersion) {
        mExtData.mVersion = mVersion;
    }


    /**
     * Non-static inner class, so each instance is tied to its ModuleConfig and is serialized along
     * with it.
     */
    private class ExtData implements Serializable {
        private static final long serialVersionUID = 698077932959719437L;

        @SerializedName("url")
        private String mUrl;

        @SerializedName("version")
        private String mVersion;

        @SerializedName("mid")
        private int mId;

        @SerializedName("topicName")
        private String mTopicName;

        @SerializedName("icon")
        private String icon;

        @SerializedName("bgColor")
        private String bgColor;
    }
}
