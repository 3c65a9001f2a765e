/*
 * Gson model of the reply to adding a comment: the result code, the new comment's id from ccid and
 * its createTime. A key missing from the reply leaves that field 0.
 */
package com.zallarix.ccplayer.servicemodules.trends.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 添加一条评论返回
 * 
 */
public class ResponseAddATrendsComment implements Serializable {
	private static final long serialVersionUID = -5040188767527448989L;
	// response
	@SerializedName("code")
	private int mCode;
	/**
	 * The JSON key is ccid, not the field name, so renaming the field does not change parsing.
	 */
	@SerializedName("ccid")
	private int mCommnetId;
	@SerializedName("createTime")
	private long mCreateTime;

	public ResponseAddATrendsComment() {
	}

	public int getCode() {
		return mCode;
	}

	public int getCommnetId() {
		return mCommnetId;
	}

	public long getCreateTime() {
		return mCreateTime;
	}

	public void setCode(int mCode) {
		this.mCode = mCode;
	}

	public void setCommnetId(int mCommnetId) {
		this.mCommnetId = mCommnetId;
	}

	public void setCreateTime(long mCreateTime) {
		this.mCreateTime = mCreateTime;
	}

}
