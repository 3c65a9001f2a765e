/*
 * Gson model of the reply to deleting a comment: the result code and the affected comment id, read
 * from ccid. Missing keys leave 0.
 */
package com.zallarix.ccplayer.servicemodules.trends.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 删除评论返回
 * 
 */
public class ResponseDeleteComment implements Serializable {
	private static final long serialVersionUID = 2185799214066241644L;
	// response
	
	@SerializedName("code")
	private int mCode; // 返回码
	@SerializedName("ccid")
	private int mCommnetId; // 评论id

	public ResponseDeleteComment() {
	}

	public int getCode() {
		return mCode;
	}

	public int getCommnetId() {
		return mCommnetId;
	}

	public void setCode(int mCode) {
		this.mCode = mCode;
	}

	public void setCommnetId(int mCommnetId) {
		this.mCommnetId = mCommnetId;
	}

}
