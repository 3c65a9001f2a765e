/*
 * Models one saved item, such as a post or video, as Gson reads it from the collection list, with
 * a lazily built PicUrl for its image. getYouxinUrl turns the stored link into one that carries
 * the user id, title height and app id. It builds the link from the video id when none was sent,
 * and saves the result back so the parameters are only added once.
 */
package com.zallarix.ccplayer.servicemodules.me.models;

import android.text.TextUtils;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.community.models.GameStrategy;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MyCollection implements Serializable {

	private static final long serialVersionUID = -7440471019022728440L;
	@SerializedName("collectid")
	private int    mCollectid;//收藏Id
	@SerializedName("uid")
	private int    mUid;//用户Id
	@SerializedName("gid")
	private int    mGid;//游戏Id
	@SerializedName("type")
	private int    mType;//0贴子 1视频 2百科 4专题
	@SerializedName("youxinUrl")
	private String mYouxinUrl;//游新链接
	/**
	 * Filled from the JSON key url, not from a key named after the field.
	 */
	@SerializedName("url")
	private String mVideoUrl;// wap链接
	@SerializedName("tid")
	private int    mTid;//贴子Id
	@SerializedName("cid")
	private int    mCid;//视频Id
	@SerializedName("img")
	private String mImg;//贴子、视频的图标路径
	/**
	 * No SerializedName; built from mImg on the first call to getImgPicUrl and kept afterwards.
	 */
	private PicUrl imgPicUrl;
	@SerializedName("title")
	private String mTitle;// 贴子、视频的标题
	@SerializedName("nickname")
	private String mNickname;//用户昵称
	@SerializedName("commentCount")
	private int    mCommentCount;// 贴子的评论数
	@SerializedName("collectTime")
	private long   mCollectTime;//收藏时间
	@SerializedName("newMsgCount")
	private int    mNewMsgCount;//新消息数量
	@SerializedName("read")
	private int    mRead;// 0未阅读，1已阅读，2有更新
	@SerializedName("other")
	private String mOther;//其他信息
	@SerializedName("playLink")
	private String mPlayLink;//直接播放帖子视频链接

	public int getCid() {
		return mCid;
	}

	public long getCollectTime() {
		return mCollectTime;
	}

	public int getCollectid() {
		return mCollectid;
	}

	public int getCommentCount() {
		return mCommentCount;
	}

	public int getGid() {
		return mGid;
	}

	public String getImg() {
		return mImg;
	}

	public PicUrl getImgPicUrl() {
		// Cached after the first call, so a later setImg does not change the PicUrl already
		// returned.
		if (null == imgPicUrl) {
			imgPicUrl = new PicUrl(mImg);
		}
		return imgPicUrl;

	}

	public int getNewMsgCount() {
		return mNewMsgCount;
	}

	public String getNickname() {
		return mNickname;
	}

	public String getOther() {
		return mOther;
	}

	public String getPlayLink() {
		return mPlayLink;
	}

	public int getRead() {
		return mRead;
	}

	public int getTid() {
		return mTid;
	}

	public String getTitle() {
		return mTitle;
	}

	public int getType() {
		return mType;
	}

	public int getUid() {
		return mUid;
	}

	public String getVideoUrl() {
		return mVideoUrl;
	}

	public String getYouxinUrl() {
		// Three cases: an empty or null link is built from the video id; a link without appId gets
		// the parameters appended; any link already containing appId is returned untouched.
		if (TextUtils.isEmpty(mYouxinUrl)) {
			setYouxinUrl(GameStrategy.jointUrl(getCid()));
		}else if (!mYouxinUrl.contains("appId")) {
			// Storing the result matters: the new link now contains appId, so the next call takes
			// the last case and does not append the parameters a second time.
			setYouxinUrl(jointUrl(mYouxinUrl));
		}
		return mYouxinUrl;
	}

    /**
     * For example "a/b" becomes "a/b?mUid=<uid>&dpi=<TITLE_HEIGHT>&appId=<appId>". A "?" is used as
     * the separator, or "&" when the link already has a query.
     */
    public String jointUrl(String url){
        // Read on every call, so the link reflects the app id and account at the time it is built.
        int appId = AppContext.getAppId();
        // Requires a current account in AppContext, because its uid is read directly.
        String urlTemp = url + (url.contains("?") ? "&" : "?") + "mUid=" + AppContext.getInstance().getAccount().getUid()
                + "&dpi=" + GameStrategy.TITLE_HEIGHT+"&appId="+appId;
        return urlTemp;
    }

	public void setCid(int cid) {
		mCid = cid;
	}

	public void setCollectTime(long collectTime) {
		mCollectTime = collectTime;
	}

	public void setCollectid(int collectid) {
		mCollectid = collectid;
	}

	public void setCommentCount(int commentCount) {
		mCommentCount = commentCount;
	}

	public void setGid(int gid) {
		mGid = gid;
	}

	public void setImg(String img) {
		mImg = img;
	}

	public void setNewMsgCount(int newMsgCount) {
		mNewMsgCount = newMsgCount;
	}

	public void setNickname(String nickname) {
		mNickname = nickname;
	}

	public void setOther(String other) {
		mOther = other;
	}

	public void setPlayLink(String playLink) {
		mPlayLink = playLink;
	}

	public void setRead(int read) {
		mRead = read;
	}

	public void setTid(int tid) {
		mTid = tid;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setType(int type) {
		mType = type;
	}

	public void setUid(int uId) {
		mUid = uId;
	}

	public void setVideoUrl(String videoUrl) {
		mVideoUrl = videoUrl;
	}

	public void setYouxinUrl(String youxinUrl) {
		mYouxinUrl = youxinUrl;
	}
}
