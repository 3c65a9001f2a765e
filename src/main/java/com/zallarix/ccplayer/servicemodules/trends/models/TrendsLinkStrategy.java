/*
 * Strategy link (type 2) carrying a game id under data, plus a strategy id, title, brief, url and
 * game icon. The icon exists in two forms: the raw gIcon string that Gson fills, and the
 * strategyIcon PicUrl that init sets directly. getPicUrl returns the PicUrl and builds it from
 * gIcon only while it is still null. getTitle returns the strategy title in place of the base
 * empty string. toJsonObject adds data, strategyId, title, gIcon and url to the base type and
 * text, so toLinkList can rebuild the link.
 */
package com.zallarix.ccplayer.servicemodules.trends.models;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.util.AppLogger;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TrendsLinkStrategy extends TrendsLink implements Serializable {

    private static final long serialVersionUID = -7254899661697664059L;

    @SerializedName("data")
    private int gameId;

    @SerializedName("strategyId")
    private int strategyId;

    @SerializedName("gIcon")
    private String gIcon;

    /**
     * Null after Gson parsing. init or getPicUrl sets it.
     */
    private PicUrl strategyIcon;

    @SerializedName("title")
    private String strategyTitle;

    @SerializedName("url")
    private String url;

    @SerializedName("brief")
    private String brief;


    public String getBrief() {
        return brief;
    }

    @Override
    public String getContent() {
        return super.getContent();
    }

    public int getGameId() {
        return gameId;
    }

    @Override
    public PicUrl getPicUrl() {
        if (null == getStrategyIcon()) {
            setStrategyIcon(PicUrl.newPicUrl(getgIcon()));
        }
        return getStrategyIcon();
    }

    public PicUrl getStrategyIcon() {
        return strategyIcon;
    }

    public int getStrategyId() {
        return strategyId;
    }

    public String getStrategyTitle() {
        return strategyTitle;
    }

    @Override
    public String getTitle() {
        return getStrategyTitle();
    }


    public String getUrl() {
        return url;
    }

    public String getgIcon() {
        return gIcon;
    }

    @Override
    public void init(JSONObject iJsonObject) {
        super.init(iJsonObject);
        // When their keys are missing, title, brief and url read as the empty string, and the game
        // and strategy ids as 0.
        setStrategyTitle(iJsonObject.optString("title", ""));
        setGameId(iJsonObject.optInt(TrendsLink.F_DATA));
        setStrategyId(iJsonObject.optInt("strategyId"));
        // Wraps the gIcon value without storing it in the gIcon field, which keeps its current
        // value (null on a new link). getPicUrl still works because strategyIcon is set.
        setStrategyIcon(new PicUrl(iJsonObject.optString("gIcon")));
        setBrief(iJsonObject.optString("brief",""));
        setUrl(iJsonObject.optString("url",""));
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setStrategyIcon(PicUrl strategyIcon) {
        this.strategyIcon = strategyIcon;
    }

    public void setStrategyId(int strategyId) {
        this.strategyId = strategyId;
    }

    public void setStrategyTitle(String strategyTitle) {
        this.strategyTitle = strategyTitle;
    }


    public void setUrl(String url) {
        this.url = url;
    }

    public void setgIcon(String gIcon) {
        this.gIcon = gIcon;
    }

    public JSONObject toJsonObject() {
        JSONObject json = super.toJsonObject();
        try {
            json.put(TrendsLink.F_DATA, getGameId());
            json.put("strategyId", getStrategyId());
            json.put("title", getStrategyTitle());
            // The icon is written from the PicUrl, so a link filled by init keeps its icon URL
            // through a round trip even though gIcon was never set.
            json.put("gIcon", getPicUrl().getUrl());
            json.put("url", getUrl());
        } catch (JSONException e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }

        return json;
    }

}
