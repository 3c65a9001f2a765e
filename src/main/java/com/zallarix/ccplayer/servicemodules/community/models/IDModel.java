/*
 * Holds one integer id that Gson fills from the "id" key.
 */
package com.zallarix.ccplayer.servicemodules.community.models;

import com.google.gson.annotations.SerializedName;

public class IDModel {
	@SerializedName("id")
	private int id;
	
	public int getId() {
		return id;
	}
}
