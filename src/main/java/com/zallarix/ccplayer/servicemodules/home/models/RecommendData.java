/*
 * Holds one recommended article as parsed by Gson, with title, images, counters and links. Image
 * wrappers and the display URL are built lazily from the raw strings on first request and then
 * cached in fields. Built URLs append the current account uid and app id, so they reflect the
 * account at the moment they are first built. Equality and hashing use only the item id, so lists
 * and sets treat two copies of the same article as one.
 */
package com.zallarix.ccplayer.servicemodules.home.models;

import android.text.TextUtils;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.google.gson.annotations.SerializedName;
import com.cyrovel.kxzd.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecommendData implements Serializable {

	private static final long serialVersionUID = -1097381460106521860L;

	public static final int TYPE_BIG = 1;

	public static final int TYPE_SMALL = 0;

	/** 三图 **/
	public static final int TYPE_THREEE = 2;

	@SerializedName("id")
	private int mId;
	@SerializedName("title")
	private String mTitle;
	/**
	 * 图片的地址
	 */
	@SerializedName("img")
	private String mImage;
	@SerializedName("pictures")
	private List<String> mPictures;

	/**
	 * 小图和大图显示模式，若为大图则为1
	 */
	@SerializedName("imgStyle")
	private int mMode = 1;

	/**
	 * 评论总数
	 */
	@SerializedName("commentCount")
	private int mCommentCount;

	/**
	 * 时间
	 */
	@SerializedName("time")
	private long mTime;

	/*** 浏览量 ****/
	@SerializedName("pvs")
	private PVCount mPVCount;

	@SerializedName("type")
	private int mType;
	/**
	 * 收藏id
	 */
	@SerializedName("collectid")
	private int mCollectid;
	
	/**
	 * 视频类型
	 */
	@SerializedName("aVideo")
	private int mAVideo;

	@SerializedName("top")
	private int top;

	/**
	 * 播放链接
	 */
	@SerializedName("playLink")
	private String mPlayLink;
	
	/**
	 * 游信链接
	 */
	@SerializedName("youxinUrl")
	private String mYouxinUrl;
	

	@SerializedName("orderKey")
	private long mOrderKey;

	@SerializedName("clientTags")
	private String mClientTags;

	/**
	 * 图片
	 */
	private PicUrl mPicUrl;
	/**
	 * 要在客户端显示出来的url
	 */
	private String mUrl;
	
	/**
	 * 图片列表
	 */
	private ArrayList<PicUrl> mPicUrlArrayList = new ArrayList<PicUrl>();
	
	/**
	 * 标题栏高度
	 */
	private static final int TITLE_HEIGHT = AppContext.getInstance()
			.getResources().getDimensionPixelSize(R.dimen.web_title_height);
	
	/**
	 * The explicit no-arg constructor lets Gson run the field initializers, so mMode stays 1 and
	 * the picture list is non-null when the JSON omits them.
	 */
	public RecommendData() {

	}

	/**
	 * Equal when both are the same class and share an id, or when Object.equals holds, which
	 * matches hashCode returning the id.
	 */
	@Override
	public boolean equals(Object object) {
		return object != null ? object.getClass() == getClass()
				&& (((RecommendData) object).getId() == getId() || super.equals(object)) : false;
	}

	public int getAVideo() {
		return mAVideo;
	}

	public String getClientTags() {
		return mClientTags;
	}

	public int getCollectid() {
		return mCollectid;
	}
	
	public int getCommentCount() {
		return mCommentCount;
	}

	public int getId() {
		return mId;
	}

	public int getMode() {
		return mMode;
	}

	public long getOrderKey() {
		return mOrderKey;
	}

	public PicUrl getPicUrl() {
		if (mPicUrl == null) {
			mPicUrl = PicUrl.newPicUrl(mImage);
		}
		return mPicUrl;
	}

	/**
	 * Builds the default article page URL with uid and appId query parameters for the current
	 * account.
	 */
	public static String jointUrl(int id) {
		return "http://articles.example/v2/app/artdetail/" + id + ".html?uid="
				+ AppContext.getInstance().getAccount().getUid() + "&appId="
				+ AppContext.getAppId();

	}
	
	/**
	 * Because + binds tighter than ?:, the uid and appId suffix is added only to a non-empty
	 * yxUrl; an empty one falls back to jointUrl, which already carries the same suffix, so
	 * neither branch gets it twice.
	 */
	public static String getYxUrl(String yxUrl, int id) {
		return TextUtils.isEmpty(yxUrl) ? jointUrl(id) : yxUrl
				+ "?uid="
				+ AppContext.getInstance().getAccount().getUid()
				+ "&appId="
				+ AppContext.getAppId();
	}

	/**
	 * Unlike the static overload, the brackets make the suffix apply to both the default page
	 * address and mYouxinUrl.
	 */
	public String getYxUrl(int id) {
		return (TextUtils.isEmpty(mYouxinUrl) ? "http://articles.example/v2/app/artdetail/" + id + ".html"
				: mYouxinUrl) + "?uid=" + AppContext.getInstance().getAccount().getUid()
				+ "&appId=" + AppContext.getAppId();

	}

	/**
	 * Built once from getYxUrl and then cached; setUrl overrides it, and setting null or an empty
	 * string makes the next call rebuild it.
	 */
	public String getUrl() {
		if (TextUtils.isEmpty(mUrl)) {
			mUrl = getYxUrl(getId());
		}

		return mUrl;
	}
	
	public void setUrl(String url) {
		mUrl = url;
	}

	/**
	 * Fills the list from the raw picture strings only while it is empty, so later calls return
	 * the same list; with no pictures it returns an empty list.
	 */
	public ArrayList<PicUrl> getPicUrlArrayList() {
			if (mPictures != null) {
				if (mPicUrlArrayList == null || mPicUrlArrayList.size() == 0) {
					for (int i = 0; i < mPictures.size(); ++i) {
						mPicUrlArrayList.add(PicUrl.newPicUrl(mPictures.get(i)));
					}
				}
			}
		return mPicUrlArrayList;
	}

	public String getPlayLink() {
		return mPlayLink;
	}

	/**
	 * Sums only two of the five view counters, e.g. 10 and 3 give 13.
	 */
	public int getReadNum() {
		if (mPVCount != null) {
			return mPVCount.mYouxinAppCount + mPVCount.mStrategyAppCountp;
		}
		return 0;
	}

	public long getTime() {
		return mTime;
	}

	public String getTitle() {
		return mTitle;
	}

	public int getTop() {
		return top;
	}

	public int getType() {
		return mType;
	}

	/**
	 * Matches equals on the id, so equal items hash the same.
	 */
	@Override
	public int hashCode() {
		return getId();
	}

	/**
	 * Looks the id up in the shared read-id cache, so the answer reflects that cache at the time
	 * of the call.
	 */
	public boolean isReaded() {
		return CommonData.getInstance().hasReadId(getId());
	}

	public void setAVideo(int aVideo) {
		mAVideo = aVideo;
	}

	public void setClientTags(String clientTags) {
		mClientTags = clientTags;
	}

	public void setCollectid(int collectid) {
		mCollectid = collectid;
	}

	public void setCommentCount(int commentCount) {
		mCommentCount = commentCount;
	}

	public void setId(int id) {
		mId = id;
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	public void setOrderKey(long orderKey) {
		mOrderKey = orderKey;
	}

	public void setPictures(List<String> pictures) {
		mPictures = pictures;
	}

	public void setPlayLink(String playLink) {
		mPlayLink = playLink;
	}

	public void setTime(long time) {
		mTime = time;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public void setType(int type) {
		mType = type;
	}
	
	private class PVCount implements Serializable {

		private static final long serialVersionUID = -4470893594174858643L;

		@SerializedName("all")
		private int mAllCount;
		@SerializedName("website")
		private int mWebSiteCount;

		@SerializedName("strategyApp")
		private int mStrategyAppCountp;
		@SerializedName("appOut")
		private int mAppOutCount;
		/**
		 * 游信App浏览量
		 */
		@SerializedName("youxinApp")
		private int mYouxinAppCount;
	}
}
