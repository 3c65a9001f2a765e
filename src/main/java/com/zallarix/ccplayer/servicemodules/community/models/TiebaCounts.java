/*
 * Gson-mapped holder for one int read from the counts key; it has a getter but no setter.
 */
package com.zallarix.ccplayer.servicemodules.community.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TiebaCounts implements Serializable {

	private static final long serialVersionUID = -7315984847286135808L;

	@SerializedName("counts")
	private int counts;

	public int getCounts() {
		return counts;
	}

}
