/*
 * Groups the users who favored an item with that item's id and a creation time, mapped from the
 * "favorUsers", "id" and "createTime" keys. The list stays null when its key is absent.
 */
package com.zallarix.ccplayer.servicemodules.photowall.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PwFCWrapper implements Serializable{

	private static final long serialVersionUID = -5005019431016160887L;
	@SerializedName("createTime")
	private long mTime;
	@SerializedName("favorUsers")
	private ArrayList<PwFavor>  mPwFavorsUsers;
	@SerializedName("id")
	private int mId;

	public int getId() {
		return mId;
	}

	public ArrayList<PwFavor> getPwFavorsUsers() {
		return mPwFavorsUsers;
	}

	public long getTime() {
		return mTime;
	}

	public void setId(int id) {
		this.mId = id;
	}

	public void setPwFavorsUsers(ArrayList<PwFavor> pwFavorsUsers) {
		this.mPwFavorsUsers = pwFavorsUsers;
	}

	public void setTime(long time) {
		this.mTime = time;
	}
	
	
	
}
