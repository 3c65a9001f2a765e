/*
 * Models one photo-wall post: its author, title, counters and cover image, plus its favor and
 * comment lists. Size, URL and type accessors delegate to the PhotoWallCover in mCover. Display
 * objects are built on first request and then cached. The add and remove methods recreate null
 * lists, and the single-favor methods keep mFavorCount in step.
 */
package com.zallarix.ccplayer.servicemodules.photowall.models;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.emoji.EmotionParser;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.ListUtil;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotoWall implements Serializable {
	/**
	 * 成功
	 */
	public static final int SUCCESS = 0;
	/**
	 * 正在发送
	 */
	public static final int SENDING = 1;
	/**
	 * 发送失败
	 */
	public static final int FAIL = 2;
	private static final long serialVersionUID = 257440412792953026L;
	@SerializedName("id")
	private int mId;// id

	@SerializedName("avatar")
	private String mAvatar;

	@SerializedName("nickname")
	private String mNickname;

	@SerializedName("uid")
	private int mUid;

	@SerializedName("title")
	private String mTitle;

	@SerializedName("pvs")
	private int mReadNum;

	@SerializedName("favorCount")
	private int mFavorCount;// 赞的个数
	/**
	 * Holds 1 when the current viewer has favored the post. Only isFavor and setFavor touch it;
	 * the favor list methods leave it unchanged.
	 */
	@SerializedName("iHasFavor")
	private int mIntIsFavor;// 是否赞过
	private transient SpannableStringBuilder mContent;// 文字转换内容

	private PicUrl mHeadUrl;
	
	@SerializedName("cover")
	private PhotoWallCover mCover = new PhotoWallCover();
	
	private PicUrl mPicUrl;// 大图对象

	private int mState = SUCCESS;
	private boolean mIsFavor = false;
	/**
	 * 赞的数据
	 */
	@SerializedName("favors")
	private ArrayList<PwFavor> mPwFavors = new ArrayList<PwFavor>();

	/**
	 * 评论数据
	 */
	@SerializedName("comments")
	private ArrayList<PwComment> mPwComments = new ArrayList<PwComment>();


	/**
	 * Skips a comment that is already present. PwComment equality compares keys, so a different
	 * object carrying the same key is not added.
	 */
	public void addComment(PwComment pwComment) {
		if (mPwComments == null)
			mPwComments = new ArrayList<PwComment>();
		if (!mPwComments.contains(pwComment))
			mPwComments.add(pwComment);
	}

	public void addComment(ArrayList<PwComment> values) {
		if (mPwComments == null)
			mPwComments = new ArrayList<PwComment>();

		mPwComments.addAll(values);
	}
	
	/**
	 * The index must lie between 0 and the current size, or ArrayList throws
	 * IndexOutOfBoundsException. An index of 0 places the batch before every existing comment.
	 */
	public void addComment(ArrayList<PwComment> values,int index) {
		if (mPwComments == null)
			mPwComments = new ArrayList<PwComment>();

		mPwComments.addAll(index,values);
	}

	/**
	 * Appends without checking for duplicates and without changing mFavorCount, which keeps
	 * whatever value the server or setFavorCount gave.
	 */
	public void addFavor(ArrayList<PwFavor> values) {
		if (mPwFavors == null)
			mPwFavors = new ArrayList<PwFavor>();

		mPwFavors.addAll(values);
	}

	/**
	 * Puts a new favor at the front and raises mFavorCount by one. A favor that is equal by pid
	 * and uid is ignored, and the method then returns false.
	 */
	public boolean addFavor(PwFavor favor) {
		boolean isAdd = false;
		if (mPwFavors == null)
			mPwFavors = new ArrayList<PwFavor>();

		if (!mPwFavors.contains(favor)) {
			mPwFavors.add(0, favor);
			mFavorCount ++;
			isAdd = true;

		}
		return isAdd;
	}
	
	public void clearComment(){
		if (mPwComments == null)
			mPwComments = new ArrayList<PwComment>();
		else
			mPwComments.clear();
	}
	
	public void clearFavor(){
		if (mPwFavors == null)
			mPwFavors = new ArrayList<PwFavor>();
		else
			mPwFavors.clear();
	}

	/**
	 * Two posts are equal when both uid and id match. For null or another class it falls back to
	 * Object identity, which yields false.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null || o.getClass() != this.getClass())
			return super.equals(o);
		else {
			PhotoWall w = (PhotoWall) o;
			return w.getUid() == this.mUid && w.getId() == this.mId;
		}
	}

	public String getAvatar() {
		return mAvatar;
	}
	
	/**
	 * Scales the cover height to the width from getBigWidth, keeping the aspect ratio with integer
	 * division. For example, a 600x900 cover on a 1080 px screen gives 1080*900/600 = 1620. A
	 * cover width of zero or less returns the raw height.
	 */
	public int getBigHeight(){
		int b_h = mCover.getHeight();
		int b_w = mCover.getWidth();
		if(b_w>0){
			return getBigWidth() * b_h / b_w;
		}else{
			return b_h;
		}
	}
	
	public int getBigWidth(){
		return ScreenUtil.getMinScreenSize();
	}

	/**
	 * Built once from mTitle by the emotion parser and cached, so a setTitle after the first call
	 * does not change the returned text.
	 */
	public SpannableStringBuilder getContent() {
		if (mContent == null) {
			mContent = EmotionParser.buildDefaultEmotionSpannable(mTitle, false);
		}
		return mContent;
	}

	public int getFavorCount() {
		return mFavorCount;
	}

	/**
	 * Cached on the first call. A later setAvatar does not refresh it unless setHeadUrl replaces
	 * it.
	 */
	public PicUrl getHeadUrl() {
		if (mHeadUrl == null)
			mHeadUrl = PicUrl.newPicUrl(mAvatar);
		return mHeadUrl;
	}
	
	public int getHeight(){
		return mCover.getHeight();
	}

	public int getId() {
		return mId;
	}
	
	public int getIsOrigin(){
		return mCover.getIsOrigin();
	}
	
	/**
	 * Returns the id of the last comment in the list. It returns 0 when the list is null or
	 * ListUtil.getItem returns null for index size - 1.
	 */
	public int getLastCommentId() {
		int result = 0;
		if (mPwComments != null) {
			PwComment pwComment = ListUtil.getItem(mPwComments,
					mPwComments.size() - 1);
			if (pwComment != null)
				result = pwComment.getId();
		}

		return result;
	}

	public String getNickname() {
		return mNickname;
	}

	/**
	 * Built from the cover URL on the first call and cached. A later setUrl leaves it unchanged
	 * unless setPicUrl replaces it.
	 */
	public PicUrl getPicUrl() {
		if (mPicUrl == null)
			mPicUrl = PicUrl.newPicUrl(mCover.getUrl());
		return mPicUrl;
	}

	public ArrayList<PwComment> getPwComments() {
		return mPwComments;
	}

	public ArrayList<PwFavor> getPwFavors() {
		return mPwFavors;
	}

	public int getReadNum() {
		return mReadNum;
	}
	
	public int getRealHeight(){
		return mCover.getRealHeight();
	}
	
	public int getRealWidth(){
		return mCover.getRealWidth();
	}

	public int getState() {
		return mState;
	}

	public String getTitle() {
		return TextUtils.isEmpty(mTitle) ? "" : mTitle;
	}
	
	public int getType(){
		return mCover.getType();
	}

	public int getUid() {
		return mUid;
	}
	
	public String getUrl(){
		return mCover.getUrl();
	}
	
	public int getWidth(){
		return mCover.getWidth();
	}

	/**
	 * Matches equals because it uses only uid and id. Different pairs can collide: (5,2) and (4,1)
	 * both hash to 3.
	 */
	@Override
	public int hashCode() {
		return mUid - mId;
	}

	public boolean isFavor() {
		return mIntIsFavor == 1;
	}

	public boolean removeComment(PwComment pwComment) {

		return mPwComments != null && mPwComments.remove(pwComment);
	}

	public boolean removeComments(ArrayList<PwComment> values) {
		return mPwComments != null && mPwComments.removeAll(values);
	}

	/**
	 * Removes the first favor whose uid matches the logged-in account from AppContext, lowers
	 * mFavorCount by one and returns that favor. It returns null when the list is null or holds no
	 * such favor.
	 */
	public PwFavor removeFavor() {
		if (mPwFavors != null) {
			for (int i = 0; i < mPwFavors.size(); i++) {
				PwFavor pwFavor = mPwFavors.get(i);
				if (pwFavor.getUid() == AppContext.getInstance().getAccount()
						.getUid()) {
					mPwFavors.remove(pwFavor);
					mFavorCount --;
					return pwFavor;
				}
			}
		}
		return null;
	}

	public void setAvatar(String avatar) {
		mAvatar = avatar;
	}

	public void setFavor(boolean favor) {
		this.mIntIsFavor = favor?1:0;
	}

	public void setFavorCount(int favorCount) {
		mFavorCount = favorCount;
	}

	public void setHeadUrl(PicUrl headUrl) {
		mHeadUrl = headUrl;
	}
	
	/**
	 * The cover recomputes its display height from the width it holds at this moment, so setWidth
	 * should run before this.
	 */
	public void setHeight(int height){
		mCover.setHeight(height);
	}

	public void setId(int id) {
		mId = id;
	}

	public void setIsOrigin(int isOrigin){
		mCover.setIsOrigin(isOrigin);
	}
	
	public void setNickname(String nickname) {
		mNickname = nickname;
	}

	public void setPicUrl(PicUrl picUrl) {
		mPicUrl = picUrl;
	}

	public void setPwComments(ArrayList<PwComment> pwComments) {
		mPwComments = pwComments;
	}

	public void setPwFavors(ArrayList<PwFavor> pwFavors) {
		mPwFavors = pwFavors;
	}

	public void setReadNum(int readNum) {
		mReadNum = readNum;
	}
	
	public void setRealHeight(int realHeight){
		mCover.setRealHeight(realHeight);
	}
	
	public void setRealWidth(int realWidth){
		mCover.setRealWidth(realWidth);
	}

	public void setState(int state) {
		mState = state;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setType(int type){
		mCover.setType(type);
	}
	
	public void setUid(int uid) {
		mUid = uid;
	}

	public void setUrl(String url){
		mCover.setUrl(url);
	}
	
	public void setWidth(int width){
		mCover.setWidth(width);
	}
}
