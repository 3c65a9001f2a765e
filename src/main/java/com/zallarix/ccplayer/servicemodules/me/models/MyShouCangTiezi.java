/*
 * Parses a saved-items page from a JSONObject into plain maps rather than typed models. init reads
 * tab, total and count, then picks a parser by tab: 0 for posts, 1 for other items. Each parser
 * replaces data with a new list of maps keyed by the listed field names.
 */
package com.zallarix.ccplayer.servicemodules.me.models;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyShouCangTiezi {
    public int                        tab;
    public int                        total;
    public int                        count;
    /**
     * Stays null until init handles tab 0 or 1 or a setter runs; any other tab leaves it as it
     * was.
     */
    public ArrayList<HashMap<String, Object>> data;

	public MyShouCangTiezi() {
	}

	protected void init(JSONObject result) {
		// A null result leaves every field unchanged.
		if (result != null) {
			tab = result.optInt("tab");
			total = result.optInt("total");
			count = result.optInt("count");
			if (tab==0) {
				setTieziData(result.optJSONArray("data"));
			}else if(1 == tab){
				setElseData(result.optJSONArray("data"));
			}
		}

	}
	
	public void setElseData(JSONArray dataArray){
		data = new ArrayList<HashMap<String, Object>>();
		JSONObject data_item;
		// A null array yields an empty list, not null, because the list is created before the
		// loop.
		for (int i = 0; dataArray != null && i < dataArray.length(); i++) {
			data_item = dataArray.optJSONObject(i);
			HashMap<String, Object> item_data = new HashMap<String, Object>();
			item_data.put("uid", data_item.optInt("uid"));
			item_data.put("gid", data_item.optInt("gid"));
			item_data.put("type", data_item.optInt("type"));
			item_data.put("cid", data_item.optInt("cid"));
			item_data.put("img", data_item.optString("img"));
			item_data.put("title", data_item.optString("title"));
			// Read with optString, so the map holds a String here and readers must cast it
			// accordingly.
			item_data.put("collectTime", data_item.optString("collectTime"));
			data.add(item_data);
		}
	}

	public void setTieziData(JSONArray dataArray){
		data = new ArrayList<HashMap<String, Object>>();
		JSONObject data_item;
		for (int i = 0; dataArray != null && i < dataArray.length(); i++) {
			data_item = dataArray.optJSONObject(i);
			HashMap<String, Object> item_data = new HashMap<String, Object>();
			item_data.put("uid", data_item.optInt("uid"));
			item_data.put("tid", data_item.optInt("tid"));
			item_data.put("title", data_item.optString("title"));
			item_data.put("nickname", data_item.optString("nickname"));
			item_data.put("commentCount", data_item.optInt("commentCount"));
			item_data.put("collectTime", data_item.optString("collectTime"));
			// Stored under the key new as an Integer; optInt gives 0 when the field is absent.
			item_data.put("new", data_item.optInt("new"));
			data.add(item_data);
		}
	}


}
