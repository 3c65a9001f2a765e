/*
 * Carries a single gift code string, read by Gson from the cCode key and serializable so it can be
 * passed along.
 */
package com.zallarix.ccplayer.servicemodules.me.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GiftCode implements Serializable{
	private static final long serialVersionUID = -4021472561375101139L;
	@SerializedName("cCode")
	private String mCode;// 礼包码

	public String getCode() {
		return mCode;
	}

	public void setCode(String code) {
		mCode = code;
	}

}
