/*
 * Models one user's favor on a photo-wall post. It holds the user's uid, nickname, avatar, sex,
 * followed games, statement and plus-v flag, plus the favor's own id. Equality and hashing use
 * only mPid and mUid, so PhotoWall.addFavor treats two favors by the same user under the same pid
 * as one, whatever their ids.
 */
package com.zallarix.ccplayer.servicemodules.photowall.models;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.community.models.Game;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PwFavor implements Serializable {
	private static final long serialVersionUID = -5932959651186402046L;

	@SerializedName("uid")
	private int mUid;// 当前喜欢该图的个人

	@SerializedName("nickname")
	private String mNickName;// 点赞人的昵称

	@SerializedName("avatar")
	private String mAvatar;// 头像

	@SerializedName("sex")
	public int mSex;

	@SerializedName("followGames")
	public ArrayList<Game> mFollowGameList;
	
	@SerializedName("id")
	private int mId;//赞id
	
	@SerializedName("manifesto")
	private String mManifesto;//个人宣言
	
	/**
	 * mPid is half of the identity. Changing it while the favor sits in a hashed collection leaves
	 * the favor under its old hash.
	 */
	private int mPid;
	private int mState;
	
	public int getPid() {
		return mPid;
	}
	public void setPid(int pid) {
		this.mPid = pid;
	}
	
	private PicUrl mPicUrl;
	
	@SerializedName("isplusv")
	private int mPlusv;
	
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PwFavor pwFavor = (PwFavor) o;

        return mPid == pwFavor.mPid && mUid == pwFavor.mUid;

	}

	public String getAvatar() {
		return mAvatar;
	}
	

	public ArrayList<Game> getFollowGameList() {
		return mFollowGameList;
	}

	public int getId(){
		return mId;
	}
	
	public String getManifesto(){
		return mManifesto;
	}
	
	public String getNickName() {
		return mNickName;
	}

	/**
	 * Built from the avatar on the first call and cached. A later setAvatar leaves it unchanged
	 * unless setPicUrl replaces it.
	 */
	public PicUrl getPicUrl() {
		if (mPicUrl == null)
			mPicUrl = PicUrl.newPicUrl(getAvatar());
		return mPicUrl;
	}
	
	public int getPlusv() {
		return mPlusv;
	}
	
	public int getSex() {
		return mSex;
	}
	
	public int getState() {
		return mState;
	}
	
	public int getUid() {
		return mUid;
	}
	
	/**
	 * Consistent with equals: pid 2 and uid 7 hash to 2*31+7 = 69.
	 */
	@Override
	public int hashCode() {
		return mPid*31+mUid;
	}
	
	public void setAvatar(String avatar) {
		mAvatar = avatar;
	}
	
	public void setFollowGameList(ArrayList<Game> followGameList){
		this.mFollowGameList = followGameList;
	}
	
	public void setId(int id){
		mId = id;
	}
	
	public void setManifesto(String manifesto){
		mManifesto = manifesto;
	}
	
	public void setNickName(String nickName) {
		mNickName = nickName;
	}
	
	public void setPicUrl(PicUrl picUrl) {
		mPicUrl = picUrl;
	}
	
	public void setPlusv(int plusv){
		mPlusv = plusv;
	}
	
	public void setSex(int sex) {
		mSex = sex;
	}
	
	public void setState(int state){
		mState = state;
	}
	
	public void setUid(int uid) {
		mUid = uid;
	}
}
