/*
 * Holds one article-related notification as parsed by Gson and exposes it through the IPushNews
 * getters, so generic news views can read it like other push item types. Most text and counters
 * live in the nested detail object, which may be absent, and every getter that reaches into it
 * falls back to an empty string or zero instead of failing. Favor state is changed in place
 * through dealFavorCount and setFavor, and the see-all flag is view state kept only on this
 * object.
 */
package com.zallarix.ccplayer.servicemodules.home.models;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.discovery.models.IPushNews;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ArticleNews implements IPushNews, Serializable {

	private static final long serialVersionUID = 3858820598860415749L;

	@SerializedName("itemId")
	private int mCid;
	
	@SerializedName("umId")
	private int mId;
	
	@SerializedName("action")
	private int mAction;

	@SerializedName("fromAvatar")
	private String mFromAvatar;
	
	@SerializedName("fromNickname")
	private String mFromName;
	
	@SerializedName("fromUid")
	private int mFromUid;

	@SerializedName("toUid")
	private int mToUid;

	@SerializedName("createTime")
	private long mCreateTime;

	@SerializedName("detail")
	private Detail mDetail;
	
	/** 大头贴 **/
	private PicUrl mFromPicUrl;
	
	/**
	 * Not mapped by a SerializedName key, and changed only through setSeeAll.
	 */
	private boolean mIsSeeAll = false;

	/**
	 * Adds a signed delta to the favor count, e.g. 5 with -1 gives 4; with no detail the call does
	 * nothing and getFavorCount keeps returning 0.
	 */
	@Override
	public void dealFavorCount(int i) {
		if (mDetail != null)
			mDetail.mFavorCount += i;
	}

	@Override
	public int getAction() {
		return mAction;
	}

	@Override
	public String getComment() {
		return (mDetail != null) ? mDetail.mContent : "";
	}

	@Override
	public int getCommentId() {
		return mCid;
	}

	@Override
	public String getContent() {
		return (mDetail != null) ? mDetail.mTips : "";
	}

	@Override
	public long getDelTime() {
		return 0;
	}

	@Override
	public int getFavorCount() {
		return (mDetail != null) ? mDetail.mFavorCount : 0;
	}

	/**
	 * Builds the avatar wrapper on the first call and returns that same cached instance
	 * afterwards.
	 */
	@Override
	public PicUrl getFromAvatar() {
		if (mFromPicUrl == null)
			mFromPicUrl = PicUrl.newPicUrl(mFromAvatar);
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
	public String getObjContent() {
		return (mDetail != null && mDetail.mCommentInfo != null) ? mDetail.mCommentInfo.mContent : "";
	}

	/**
	 * Reads the item deletion time (itemDeleteTime), not the detail's separate deleteTime value.
	 */
	@Override
	public long getObjDelTime() {
		return (mDetail != null) ? mDetail.mDeleteTime : 0;
	}

	@Override
	public int getObjId() {
		return (mDetail != null && mDetail.mCommentInfo != null) ? mDetail.mCommentInfo.mRid : 0;
	}

	@Override
	public PicUrl getPic() {
		return null;
	}

	@Override
	public ArrayList<PicUrl> getPics() {
		return null;
	}

	/**
	 * Returns the same commentInfo content as getObjContent.
	 */
	@Override
	public String getReply() {
		return (mDetail != null && mDetail.mCommentInfo != null) ? mDetail.mCommentInfo.mContent : "";
	}

	@Override
	public int getSourceDelete() {
		return (mDetail != null) ? mDetail.mSourceDelete : 0;
	}

	@Override
	public long getTime() {
		return mCreateTime;
	}

	@Override
	public PicUrl getToAvatar() {
		return null;
	}

	@Override
	public String getToName() {
		return "";
	}

	/**
	 * Any favor id above zero counts as favored, so setFavor(0) or a negative id reads as not
	 * favored.
	 */
	@Override
	public boolean isFavored() {
		return mDetail != null && mDetail.mHasFavorId > 0;
	}

	/**
	 * Ignored when the detail is absent, so isFavored then stays false.
	 */
	@Override
	public void setFavor(int favorId) {
		if (mDetail != null) {
			mDetail.mHasFavorId = favorId;
		}
	}

	@Override
	public boolean isSeeAll() {
		return mIsSeeAll;
	}

	@Override
	public void setSeeAll(boolean isSeeAll) {
		mIsSeeAll = isSeeAll;
	}

	private class Detail implements Serializable {

		private static final long serialVersionUID = -1610537207204585458L;
		
		@SerializedName("content")
		private String mContent = "";
		
		@SerializedName("commentInfo")
		private CommentInfo mCommentInfo;
		
		@SerializedName("favorCount")
		private int mFavorCount;
		
		@SerializedName("hasFavorId")
		private int mHasFavorId;

		@SerializedName("deleteTime")
		private long mArtDeleteTime;
		
		@SerializedName("itemDeleteTime")
		private long mDeleteTime;
		
		@SerializedName("sourceDelete")
		private int mSourceDelete;

		@SerializedName("arlt")
		private String mTips;
	}
	
	private class CommentInfo implements Serializable {

		private static final long serialVersionUID = -3598749570207080833L;

		@SerializedName("id")
		private int mId;
		
		@SerializedName("rid")
		private int mRid;
		
		@SerializedName("content")
		private String mContent = "";
	}
}
