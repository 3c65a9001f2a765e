/*
 * Ad is a promoted entry that can sit in search result lists: built from a JSONObject, or by Gson
 * through the SerializedName keys, it keeps an image string, title, url and update time. It
 * answers the ISearchItemModel calls with its title, a PicUrl built lazily from the image string,
 * and a fixed label as sub text. The other interface getters return 0 or null, and their setters
 * ignore the value, so an Ad never carries an id, count, type, tag or sort keys.
 */
package com.zallarix.ccplayer.servicemodules.discovery.models;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

public class Ad implements ISearchItemModel, Serializable{
	private static final long serialVersionUID = 8587566530964733149L;
	@SerializedName("adImg")
	private String mImg;
	@SerializedName("title")
	private String mTitle;
	@SerializedName("url")
	private String mUrl;
	@SerializedName("updateTime")
	private long mUpdateTime;
	/**
	 * Derived from mImg rather than read under a key of its own; getPicUrl rebuilds it whenever it
	 * is null, for example after setPicUrl(null).
	 */
	private PicUrl mPicUrl;
	/**
	 * optString gives an empty string and optLong gives 0 for missing keys, so a sparse object
	 * still yields an Ad; the PicUrl is built last because it reads the image string set first.
	 */
	public Ad(JSONObject jsonObj) {
		setImg(jsonObj.optString("adImg"));
		setTitle(jsonObj.optString("title"));
		setUrl(jsonObj.optString("url"));
		setUpdateTime(jsonObj.optLong("updateTime"));
		setPicUrl(PicUrl.newPicUrl(getImg()));
	}

    /**
     * setId below does nothing, so getId returns 0 for every Ad whatever was set.
     */
    @Override
    public int getId() {
        return 0;
    }

    @Override
    public void setId(int id) {

    }

    @Override
    public String getTitleText() {
        return getTitle();
    }

    @Override
    public void setTitleText(String text) {
        setTitle(text);
    }

    /**
     * Falls back to building the PicUrl from the stored image string when none is set, the same
     * rule getPicUrl applies, so both getters hand back the same object.
     */
    @Override
    public PicUrl getImageUrl() {
        if (getPicUrl() == null) {
            setPicUrl(PicUrl.newPicUrl(getImg()));
        }
        return getPicUrl();
    }

    @Override
    public void setImageUrl(PicUrl url) {
        setPicUrl(url);
    }

    /**
     * Every Ad returns this same fixed label; setSubText discards its argument, so the label
     * cannot be changed per item.
     */
    @Override
    public String getSubText() {
        return "[推广信息]";
    }

    @Override
    public void setSubText(String text) {

    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public void setCount(int count) {

    }

    @Override
    public String getCountText() {
        return null;
    }

    @Override
    public int getSearchType() {
        return 0;
    }

    @Override
    public void setSearchType(int type) {

    }

    @Override
    public int getGroupType() {
        return 0;
    }

    @Override
    public void setGroupType(int type) {

    }

    @Override
    public int getTag() {
        return 0;
    }

    /**
     * All four sort getters return null, so sorting search items by any of these keys sees null
     * for an Ad.
     */
    @Override
    public String getSortObject1() {
        return null;
    }

    @Override
    public String getSortObject2() {
        return null;
    }

    @Override
    public String getSortObject3() {
        return null;
    }

    @Override
    public String getSortObject4() {
        return null;
    }

    public String getImg() {
		return mImg;
	}

	public void setImg(String img) {
		this.mImg = img;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	public long getUpdateTime() {
		return mUpdateTime;
	}

	public void setUpdateTime(long time) {
		this.mUpdateTime = time;
	}
	
	public PicUrl getPicUrl() {
		if(mPicUrl == null) mPicUrl = PicUrl.newPicUrl(mImg);
		return mPicUrl;
	}

	public void setPicUrl(PicUrl mPicUrl) {
		this.mPicUrl = mPicUrl;
	}
}
