/*
 * Apps holds one app entry with an icon string, a name and a url, read either from a JSONObject or
 * by Gson through the SerializedName keys, plus a PicUrl derived from the icon. The JSON
 * constructor builds the PicUrl at once; otherwise getPicUrl builds it on first call, so an Apps
 * made with the no-argument constructor still gets one.
 */
package com.zallarix.ccplayer.servicemodules.discovery.models;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

public class Apps implements Serializable {
	private static final long serialVersionUID = -6083758056315323760L;
	@SerializedName("icon")
	private String mIcon;
	@SerializedName("appName")
	private String mAppName;
	@SerializedName("url")
	private String mUrl;
	private PicUrl picUrl;

	public Apps() {
	}
	public Apps(JSONObject jsonObj){
		setIcon(jsonObj.optString("icon"));
		// Runs after setIcon so mIcon already holds the parsed value; a missing icon key gives an
		// empty string here, not null.
		setPicUrl(PicUrl.newPicUrl(mIcon));
		setAppName(jsonObj.optString("appName"));
		setUrl(jsonObj.optString("url"));
	}

	public String getIcon() {
		return mIcon;
	}

	public void setIcon(String icon) {
		mIcon = icon;
	}

	public PicUrl getPicUrl() {
		if(picUrl==null) picUrl = PicUrl.newPicUrl(mIcon);
		return picUrl;
	}

	public void setPicUrl(PicUrl picUrl) {
		this.picUrl = picUrl;
	}

	public String getAppName() {
		return mAppName;
	}

	public void setAppName(String appName) {
		mAppName = appName;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

}
