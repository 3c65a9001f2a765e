/*
 * Adapts one photo-wall notification from JSON to IPushNews. It carries the sender, recipient,
 * time and action, plus a nested detail holding the photo's id, text, URL and two delete times.
 * Interface methods with no counterpart here return fixed values such as "", 0 or false. getPics
 * returns null, so callers must check for it. Avatar and picture URLs are created on first request
 * and cached.
 */
package com.zallarix.ccplayer.servicemodules.photowall.models;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.discovery.models.IPushNews;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotoWallPushNews implements IPushNews, Serializable{
	private static final long serialVersionUID = 3117511851207101093L;
	
	@SerializedName("umId")
	private int mId;
	
	@SerializedName("fromUid")
	private int mFromUid;
	
	@SerializedName("fromNickname")
	private String mFromName;
	
	@SerializedName("fromAvatar")
	private String mFromAvatar;
	
	
	@SerializedName("toUid")
	private int mToUid;
	
	@SerializedName("toNickname")
	private String mToName;
	
	@SerializedName("createTime")
	private long time;
	
	@SerializedName("itemId")
	private int mCid;
	
	@SerializedName("action")
	private int mAction;
	
	private PicUrl mFromPicUrl;
	
	private PicUrl mToPicUrl;
	
	@SerializedName("detail")
	private Detail mDetail;
	
	/**
	 * Every outer accessor checks this for null and falls back to "", 0 or an empty-URL PicUrl.
	 */
	private class Detail implements Serializable{
		
		@SerializedName("id")
		private int id;
		
		@SerializedName("content")
		private String content;
		
		@SerializedName("url")
		private String url;
		
		@SerializedName("itemDeleteTime")
		private long itemDeleteTime;
		
		@SerializedName("deleteTime")
		private long deleteTime;
		
		private PicUrl picUrl;
		
		private PicUrl getPicUrl(){
			if(picUrl==null){
				picUrl = PicUrl.newPicUrl(url);
			}
			
			return picUrl;
		}
		

	}

	@Override
	public void dealFavorCount(int action) {
		
	}

	@Override
	public int getAction() {
		return mAction;
	}

	@Override
	public String getComment() {
		return "";
	}

	@Override
	public int getCommentId() {
		return 0;
	}

	@Override
	public String getContent() {
		return mDetail!=null?mDetail.content:"";
	}

	/**
	 * Returns the detail's itemDeleteTime, while getObjDelTime returns its separate deleteTime
	 * field.
	 */
	@Override
	public long getDelTime() {
		return mDetail!=null?mDetail.itemDeleteTime:0;
	}

	@Override
	public int getFavorCount() {
		return 0;
	}

	@Override
	public PicUrl getFromAvatar() {
		if(mFromPicUrl==null){
			mFromPicUrl =  PicUrl.newPicUrl(mFromAvatar);
		}
		
		return mFromPicUrl;
	}

	@Override
	public String getFromName() {
		return mFromName;
	}

	@Override
	public int getFromUid() {
		return mFromUid;
	}

	@Override
	public int getId() {
		return mId;
	}

	@Override
	public boolean isFavored() {
		return false;
	}

	@Override
	public String getObjContent() {
		return "";
	}

	@Override
	public long getObjDelTime() {
		return mDetail!=null?mDetail.deleteTime : 0;
	}

	/**
	 * Returns the detail's id, which is distinct from mId (mapped from the "umId" key).
	 */
	@Override
	public int getObjId() {
		return mDetail!=null?mDetail.id:0;
	}

	/**
	 * With no detail, this builds a new empty-URL PicUrl on every call instead of a cached one.
	 */
	@Override
	public PicUrl getPic() {
		return mDetail!=null ? mDetail.getPicUrl() : new PicUrl("");
	}

	@Override
	public ArrayList<PicUrl> getPics() {
		return null;
	}

	@Override
	public String getReply() {
		return "";
	}

	@Override
	public int getSourceDelete() {
		return 0;
	}

	@Override
	public long getTime() {
		return time;
	}

	/**
	 * Always an empty-URL PicUrl, because no recipient avatar is read from JSON. The same cached
	 * instance is returned each time.
	 */
	@Override
	public PicUrl getToAvatar() {
		if(mToPicUrl==null){
			mToPicUrl = PicUrl.newPicUrl("");
		}
		return mToPicUrl;
	}

	@Override
	public String getToName() {
		return mToName;
	}

	@Override
	public boolean isSeeAll() {
		return false;
	}

	@Override
	public void setFavor(int action) {
		
	}

	@Override
	public void setSeeAll(boolean isSeeAll) {
		
	}

}
