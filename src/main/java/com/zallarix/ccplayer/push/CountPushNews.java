package com.zallarix.ccplayer.push;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The push sent at login (action 0): the news that came while away, under "list" in its ext, each
 * item with its own "action", "badge" and "alert".
 */
public class CountPushNews extends PushNews {

    private static final long serialVersionUID = 8186300009843460431L;

    public ArrayList<PushNews> newsList = new ArrayList<>();
    public int unReadGameTrendsCount;

    @Override
    void readExt(JSONObject json) throws JSONException {
        super.readExt(json);
        JSONArray list = json.optJSONArray("list");
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item == null) {
                continue;
            }
            PushNews news = new PushNews();
            news.action = item.optInt("action");
            news.badge = item.optInt("badge");
            news.alert = item.optString("alert", null);
            news.readExt(item);
            newsList.add(news);
        }
    }
}
