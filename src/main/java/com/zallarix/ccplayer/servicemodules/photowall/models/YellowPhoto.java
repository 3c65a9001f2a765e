/*
 * Describes one photo by width, height, URL and intro text. It has only getters, so its values
 * come from deserializing the "width", "height", "url" and "intro" keys.
 */
package com.zallarix.ccplayer.servicemodules.photowall.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class YellowPhoto implements Serializable {

	private static final long serialVersionUID = -1644617973712628550L;

	/**
	 * 宽度
	 */
	@SerializedName("width")
	private int mWidth;

	/**
	 * 高度
	 */
	@SerializedName("height")
	private int mHeight;

	/**
	 * 图片的url
	 */
	@SerializedName("url")
	private String mUrl;

	/**
	 * 图片的描述
	 */
	@SerializedName("intro")
	private String mIntro;

	public int getHeight() {
		return mHeight;
	}

	public String getIntro() {
		return mIntro;
	}

	public String getUrl() {
		return mUrl;
	}

	public int getWidth() {
		return mWidth;
	}

}
