/*
 * Tiezi link (type 1) holding a game id under data, a tiezi id under tid, a tiezi title and a game
 * icon. Gson fills the raw mGIcon string, while init builds mGameIcon directly. getPicUrl returns
 * mGameIcon and derives it from mGIcon when it is null. getTitle returns the tiezi title, so code
 * calling the base getTitle sees it. toJsonObject writes the base type and text plus data, tid,
 * title and gIcon, matching what init reads. toString gives a shorter JSON with type, text and
 * data only.
 */
package com.zallarix.ccplayer.servicemodules.trends.models;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.util.AppLogger;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class TrendsLinkTiezi extends TrendsLink {
    private static final long serialVersionUID = -8104986968538544351L;

    /**
     * These keys are shared by init and toJsonObject, so reading and writing use the same names.
     */
    private static final String F_ICON = "gIcon";
    private static final String F_TIEZI_ID = "tid";
    private static final String F_TIEZI_TITLE = "title";

    @SerializedName("data")
    private int mGameId;

    @SerializedName("gIcon")
    private String mGIcon;

    /**
     * Null after Gson parsing until getPicUrl derives it from mGIcon.
     */
    private PicUrl mGameIcon;

    @SerializedName("tid")
    private int mTieziId;

    @SerializedName("title")
    private String mTieziTitle;

    public TrendsLinkTiezi() {
    }

    public TrendsLinkTiezi(String tieziTitle) {
        super(tieziTitle);
    }

    public String getContent() {
        return super.getContent();
    }

    public String getGIcon() {
        return mGIcon;
    }

    public PicUrl getGameIcon() {
        return mGameIcon;
    }

    public int getGameId() {
        return mGameId;
    }

    @Override
    public PicUrl getPicUrl() {
        if (null == getGameIcon()) {
            setGameIcon(PicUrl.newPicUrl(getGIcon()));
        }

        return getGameIcon();
    }

    public int getTieziId() {
        return mTieziId;
    }

    public String getTieziTitle() {
        return mTieziTitle;
    }

    public String getTitle() {
        return getTieziTitle();
    }

    @Override
    public void init(JSONObject iJsonObject) {
        super.init(iJsonObject);
        // A missing data or tid key gives 0, and a missing title or icon gives the empty string.
        // mGIcon is not set on this path.
        setGameId(iJsonObject.optInt(TrendsLink.F_DATA));
        setTieziId(iJsonObject.optInt(F_TIEZI_ID));
        setTieziTitle(iJsonObject.optString(F_TIEZI_TITLE));
        setGameIcon(new PicUrl(iJsonObject.optString(F_ICON)));
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo("TrendsTiezi", "name= " + getGameId() + " " + getTieziId() + " " + getTieziTitle());
        }
    }

    public void setGIcon(String gIcon) {
        mGIcon = gIcon;
    }

    public void setGameIcon(PicUrl gameIcon) {
        mGameIcon = gameIcon;
    }

    public void setGameId(int gameId) {
        mGameId = gameId;
    }

    public void setTieziId(int tieziId) {
        mTieziId = tieziId;
    }

    public void setTieziTitle(String tieziTitle) {
        mTieziTitle = tieziTitle;
    }

    public JSONObject toJsonObject() {
        JSONObject json = super.toJsonObject();
        try {
            json.put(TrendsLink.F_DATA, getGameId());
            json.put(F_TIEZI_ID, getTieziId());
            json.put(F_TIEZI_TITLE, getTieziTitle());
            // The icon URL is taken from the PicUrl, so a link filled by init round-trips its icon
            // even though mGIcon stays unset.
            json.put(F_ICON, getPicUrl().getUrl());
        } catch (JSONException e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }

        return json;
    }

    /**
     * Unlike toJsonObject, this leaves out tid, title and icon.
     */
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put(TrendsLink.F_TYPE, getType());
            json.put(TrendsLink.F_TEXT, getText());
            json.put(TrendsLink.F_DATA, getGameId());
        } catch (JSONException e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }

        return json.toString();
    }
}
