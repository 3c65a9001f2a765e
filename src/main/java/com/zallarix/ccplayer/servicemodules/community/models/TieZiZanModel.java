/*
 * Gson-mapped result of liking a post, holding the ints under favorCount, favorid and ismyfavor.
 * The ismyfavor flag stays a raw int rather than a boolean, so callers compare its value
 * themselves.
 */
package com.zallarix.ccplayer.servicemodules.community.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 此类用于对帖子赞的返回
 */
public class TieZiZanModel implements Serializable {

	private static final long serialVersionUID = -3001679851576536666L;

	@SerializedName("favorCount")
	private int mCount;

	@SerializedName("favorid")
	private int mId;

	@SerializedName("ismyfavor")
	private int mIsMyFavor;

	public int getCount() {
		return mCount;
	}

	public int getId() {
		return mId;
	}

	public int getIsMyFavor() {
		return mIsMyFavor;
	}

	public void setCount(int count) {
		this.mCount = count;
	}

	public void setId(int id) {
		this.mId = id;
	}

	public void setIsMyFavor(int isMyFavor) {
		this.mIsMyFavor = isMyFavor;
	}
}
