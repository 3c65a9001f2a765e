/*
 * Response carrying one URL string, which Gson reads from the shorturl key or, under its alternate
 * name, longurl.
 */
package com.zallarix.ccplayer.servicemodules.community.models;

import com.google.gson.annotations.SerializedName;
import com.lzy.okcallback.SimpleResponse;

public class TiebaUrlModel extends SimpleResponse {

	private static final long serialVersionUID = 569452286866747009L;

	@SerializedName(value = "shorturl", alternate = {"longurl"})
	private String mUrl;

	public String getUrl() {
		return mUrl;
	}
}
