/*
 * Game link (type 0) whose data key holds the game id. Two game links are equal when they are the
 * same object, or when both are exactly TrendsLinkGame with the same game id. hashCode returns
 * that id, which keeps equals and hashCode consistent for hash sets and maps. toJsonObject and
 * toString both produce the same three keys: type, text and data.
 */
package com.zallarix.ccplayer.servicemodules.trends.models;

import com.zallarix.util.AppLogger;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class TrendsLinkGame extends TrendsLink {

    private static final long serialVersionUID = 5367499730141678789L;

    @SerializedName("data")
    private int mGameId;

    public TrendsLinkGame() {
    }

    public TrendsLinkGame(String gameName) {
        super(gameName);
    }

    @Override
    public boolean equals(Object o) {
        // super.equals is Object identity. The link text is ignored, so two links named
        // differently that both carry game id 12 are equal.
        boolean result = super.equals(o);

        if (!result) {
            if ((o != null) && (o.getClass() == getClass())) {
                result = (((TrendsLinkGame) o).getGameId() == getGameId());
            }
        }

        return result;
    }

    public int getGameId() {
        return mGameId;
    }

    @Override
    public int hashCode() {
        return getGameId();
    }

    @Override
    public void init(JSONObject iJsonObject) {
        super.init(iJsonObject);
        // A missing data key leaves the game id at 0.
        setGameId(iJsonObject.optInt(TrendsLink.F_DATA));

        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo("TrendsLinkGame", "name= " + getText() + " " + getGameId());
        }
    }

    public void setGameId(int gameId) {
        mGameId = gameId;
    }

    /**
     * Writes type and text itself instead of calling super, then adds the game id under data.
     */
    public JSONObject toJsonObject() {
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

        return json;
    }

    @Override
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
