/*
 * Category tag with an id, a name and a level. It can be built directly, from one JSON object, or
 * from a JSON array of them through getStrategyTagList. Gson maps the id, name and level keys,
 * while init reads mId, mName and mLevel instead.
 */
package com.zallarix.ccplayer.servicemodules.community.models;

import android.text.TextUtils;

import com.zallarix.ccplayer.base.SessionManager;
import com.zallarix.ccplayer.servicemodules.home.models.OnGameCategory;
import com.zallarix.util.AppLogger;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StrategyTag extends SessionManager implements OnGameCategory, Serializable {
	
	private static final long serialVersionUID = -6964760548262602334L;
	
	@SerializedName("id")
	private int mId;
	
	@SerializedName("name")
	private String mName;
	
	@SerializedName("level")
	private int mLevel;
	
	/**
	 * 
	 * @param id 分类Id
	 * @param name 分类名称
	 * @param level 等级
	 */
	public StrategyTag(int id, String name, int level) {
		setId(id);
		setName(name);
		setLevel(level);
	}
	
	public StrategyTag(String dbName) {
		init("", dbName);
	}
	
	public StrategyTag(JSONObject json) throws JSONException {
		init(json);
	}

	/**
	 * Null or empty text gives an empty list. Tags are built in array order, and the first element
	 * that throws ends the loop with a logged warning. The tags parsed before it are returned; for
	 * example, a three-element array whose second element lacks mLevel yields a list of one.
	 */
	public static List<StrategyTag> getStrategyTagList(String strJson) {
		List<StrategyTag> list = new ArrayList<StrategyTag>();
		if(!TextUtils.isEmpty(strJson)){
			try {
				JSONArray jsonArray = new JSONArray(strJson);
				int len = jsonArray.length();
				for (int i = 0; i < len; i++) {
					list.add(new StrategyTag(jsonArray.optJSONObject(i)));
				}
			} catch (JSONException e) {
				if(AppLogger.isLogEnabled()){
					AppLogger.logWarnWithTrace(StrategyTag.class.getSimpleName(), e);
				}
			}
		}
		return list;
	}

	@Override
	public int getId() {
		return mId;
	}

	public int getLevel() {
		return mLevel;
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	protected void init(JSONObject json) throws JSONException {
		setId(json.optInt("mId"));
		setName(json.optString("mName"));
		// Unlike the opt calls above, getInt throws when mLevel is missing or not numeric, which
		// fails the whole object. A missing mId or mName just gives 0 or an empty string.
		setLevel(json.getInt("mLevel"));
	}

	public void setId(int id) {
		this.mId = id;
	}

	public void setLevel(int level) {
		this.mLevel = level;
	}

	public void setName(String name) {
		this.mName = name;
	}
}
