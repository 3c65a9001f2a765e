/*
 * Trends news for a favor event. initDetail reads the favor id (cfid) and deleteTime from the
 * nested favor object. If that object is missing, both fields keep their current values, which are
 * 0 on a new instance.
 */
package com.zallarix.ccplayer.servicemodules.trends.models;

import org.json.JSONObject;

public class TrendsFavorNews extends TrendsNews {
    private static final long serialVersionUID = -3544534461829260086L;

    public int favorId;
    public long deleteTime;

    @Override
    public void initDetail(JSONObject detail) {
        JSONObject favorJsonObject = detail.optJSONObject("favor");

        if (null != favorJsonObject) {
            favorId = favorJsonObject.optInt("cfid");
            deleteTime = favorJsonObject.optLong("deleteTime");
        }
    }
}
