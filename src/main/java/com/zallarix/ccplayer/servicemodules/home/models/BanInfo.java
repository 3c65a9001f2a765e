/*
 * Holds a ban record for a user and resource, filled from a JSON string with the keys uid,
 * createTime, length and rid.
 */
package com.zallarix.ccplayer.servicemodules.home.models;

import com.zallarix.util.AppLogger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BanInfo implements Serializable {
	private static final long serialVersionUID = -1307648940836251826L;
	// 用户uid
	public int mUid;
	// 屏蔽时间
	public long mCreateTime;
	// 屏蔽时长
	public long mBanTime;
	 
	// 资源id
	 public int mRid;

	public BanInfo(String bannedInfo) {

		init(bannedInfo);
	}

	/**
	 * A null string leaves the fields untouched, and malformed JSON is only logged when logging is
	 * on, so a new object keeps all fields at zero.
	 */
	public void init(String userInfo) {
		if (userInfo != null)
			try {
				JSONObject jsonObject = new JSONObject(userInfo);
				init(jsonObject);
			} catch (JSONException e) {
				if (AppLogger.isLogEnabled()) {
					AppLogger.logWarnWithTrace("HomeActivity", e);
				}
			}
	}

	/**
	 * 从JSON对象初始化屏蔽信息
	 * @param jsonOjbect
	 */
	protected void init(JSONObject jsonOjbect) {
		// optInt and optLong give 0 for missing keys, so {"uid":7} yields uid 7 with every other
		// field 0.
		mUid = jsonOjbect.optInt("uid");
		mCreateTime = jsonOjbect.optLong("createTime");
		mBanTime = jsonOjbect.optLong("length");
		mRid = jsonOjbect.optInt("rid");
	}

	@Override
	public String toString() {
		return "BanInfo [b_uid=" + mUid + ", b_create_time=" + mCreateTime
				+ ", b_length=" + mBanTime + ", b_rid=" + mRid + "]";
	}



}
