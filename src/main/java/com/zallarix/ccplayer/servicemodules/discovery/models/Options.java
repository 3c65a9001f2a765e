/*
 * Options is one option row with a title, url and icon, made either from a local drawable id or
 * from a JSONObject, with public flags for arrow, red dot and group-head display. The JSON
 * constructor and init read the same keys in the same way, so both give equal rows, and isLocal
 * records which kind of icon picUrl points at.
 */
package com.zallarix.ccplayer.servicemodules.discovery.models;

import com.zallarix.ccplayer.base.AbstractJsonModel;
import com.zallarix.ccplayer.servicemodules.PicUrl;

import java.io.Serializable;

import org.json.JSONObject;

public class Options extends AbstractJsonModel implements Serializable {
	private static final long serialVersionUID = 5452782117786229993L;
    //       "title",String 标题
    //       "img", String  图标
    //       "url" String  链接
    public String title;
    public boolean isShowIndicator = true;  //是否显示箭头
    public boolean isShowRedPoint = false; //是否显示小红点
    public boolean isGroupHead = false; //是否为组头

    public PicUrl picUrl;
    public int localIconId;
    public boolean isLocal;

    public String url;
    public String icon;
    
	public Options() {
	}

    public Options(String title, String url, int icon, boolean showRedPoint) {
        this.title = title;
        this.url = url;
        this.localIconId = icon;
        this.picUrl = PicUrl.newPicUrl("drawable://" + icon);
        this.isLocal = true;
        this.isShowRedPoint = showRedPoint;
    }

    public Options(JSONObject jsonObj) {
        // Only title gets an explicit empty default; url and img rely on optString's own
        // empty-string default for missing keys.
        title = jsonObj.optString("title", "");
        url = jsonObj.optString("url");
        icon = jsonObj.optString("img");
        picUrl = PicUrl.newPicUrl(icon);
        isLocal = false;
    }


	public PicUrl getPicUrl() {
		// Both parsing paths and the local constructor set picUrl, so this fallback only runs
		// after the no-argument constructor or when picUrl was cleared.
		if(picUrl==null) picUrl = PicUrl.newPicUrl(icon);
		return picUrl;
	}
	 
	@Override
	protected void init(JSONObject jsonObj) {
		title = jsonObj.optString("title", "");
		url = jsonObj.optString("url");
        icon = jsonObj.optString("img");
        picUrl = PicUrl.newPicUrl(icon);
        isLocal = false;
	}

}
