/*
 * Models one strategy or news article as a search list item. It is filled either by Gson through
 * the annotated fields or by init from an org.json object, usually via getGameStategies on a JSON
 * array string. The static jointUrl and jointShareUrl helpers build the detail and share links,
 * adding the account uid and app id from AppContext, and parseSourceId reads an article id back
 * out of such a link. Several getters fill state on first read: getImageUrl caches a PicUrl built
 * from mImg, and getYouxinUrl rewrites mYouxinUrl so it carries the uid query. Loading the class
 * reads a dimension through AppContext, so AppContext.getInstance() must already be usable the
 * first time the class is touched.
 */
package com.zallarix.ccplayer.servicemodules.community.models;

import android.text.TextUtils;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.cache.AppConstants;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.JsonUtil;
import com.zallarix.util.TimeUtil;
import com.google.gson.annotations.SerializedName;
import com.cyrovel.kxzd.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameStrategy implements ISearchItemModel, Serializable {

	private static final long serialVersionUID = 4359960748804127674L;

	public static final int TITLE_HEIGHT;

	static {
		TITLE_HEIGHT = AppContext.getInstance().getResources()
				.getDimensionPixelSize(R.dimen.web_title_height);
	}

	/**
	 * Returns an empty list for empty input or input that JsonUtil does not classify as an array.
	 * Otherwise each element becomes a GameStrategy through init. A JSONException ends the loop,
	 * and the entries built before it are still returned.
	 */
	public static ArrayList<ISearchItemModel> getGameStategies(String data) {
		ArrayList<ISearchItemModel> gameStrategies = new ArrayList<ISearchItemModel>();
		if (TextUtils.isEmpty(data)
				|| JsonUtil.JSON_TYPE.JSON_TYPE_ARRAY != JsonUtil.parseJsonType(data)) {
			return gameStrategies;
		}
		try {
			JSONArray array = new JSONArray(data);
			for (int i = 0; i < array.length(); i++) {
				GameStrategy gameStrategy = new GameStrategy();
				gameStrategy.init(array.optJSONObject(i));
				gameStrategies.add(gameStrategy);
			}
		} catch (JSONException e) {
			if (AppLogger.isLogEnabled()) {
				AppLogger.logWarnWithTrace("HomeActivity", e);
			}
		}
		return gameStrategies;
	}

	/**
	 * Does not depend on debug mode; for example, id 42 gives ".../v2/article/42.html".
	 */
	public static String jointShareUrl(int id) {
		return "http://portal.example/v2/article/" + id + ".html";
	}

	/**
	 * Debug mode picks the "/v2/" path and release picks "/v1/". For example, sId 7 in release
	 * gives ".../v1/app/artdetail/7.html?uid=<uid>&appId=<appId>", with both values read at call
	 * time.
	 */
	public static String jointUrl(int sId) {
		int appId = AppContext.getAppId();
		String host = "http://portal.example"
				+ (AppConstants.isDebugMode() ? "/v2/" : "/v1/")
				+ "app/artdetail/" + sId
				+ ".html";
		return host + "?uid=" + AppContext.getInstance().getAccount().getUid()
				+ "&appId=" + appId;
	}

	public static String jointUrl(String url) {
		int appId = AppContext.getAppId();
		// The suffix is skipped only when the URL already holds both "&dpi=" and "?uid=". A URL
		// with "?uid=" alone still gets a second suffix. A null url throws NullPointerException
		// here.
		if (!url.contains("&dpi=") || !url.contains("?uid=")) {
			url = url + "?uid="
					+ AppContext.getInstance().getAccount().getUid() + "&appId="
					+ appId;
		}
		return url;
	}

	// 解析出咨询的id
	public static int parseSourceId(String src) {
		// Takes the first run of digits followed by ".html" and drops the extension, so
		// ".../artdetail/123.html?uid=5" gives 123. It returns 0 when nothing matches. A digit run
		// beyond the int range makes Integer.parseInt throw NumberFormatException.
		int id = 0;

		Pattern pattern = Pattern.compile("(\\d+\\.html)");
		Matcher matcher = pattern.matcher(src);

		if (matcher.find()) {
			String str = matcher.group(0);
			int index = str.lastIndexOf(".");
			id = Integer.parseInt(str.substring(0, index));
		}

		return id;
	}

	/**
	 * id
	 */
	@SerializedName(value = "id", alternate = { "artId" })
	private int mSId;

	/**
	 * 标题
	 */
	@SerializedName("title")
	private String mTitle;

	/**
	 * 图片
	 */
	@SerializedName(value = "img", alternate = { "artImg" })
	private String mImg;

	/**
	 * Cache filled lazily by getImageUrl. It is not rebuilt when setImg later changes mImg.
	 */
	private PicUrl picUrl;

	public PicUrl getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(PicUrl picUrl) {
		this.picUrl = picUrl;
	}

	/**
	 * 咨询时间
	 */
	@SerializedName("time")
	private long mTime;

	/**
	 * 文章类型 1=新闻
	 */
	@SerializedName("type")
	private int mSType;

	/**
	 * 文章文字描述
	 */
	@SerializedName("brief")
	private String mBrief;

	@SerializedName("collectid")
	private int mCollectId;

	/**
	 * 是否有视频
	 */
	@SerializedName("aVideo")
	private int mHasVideo;
	/**
	 * Set only by init or setShareUrl; unlike the app URL, getShareUrl does not build it on
	 * demand.
	 */
	private String mShareUrl;

	@SerializedName("aTop")
	private int mATop;
	@SerializedName("youxinUrl")
	private String mYouxinUrl;

	public int getATop() {
		return mATop;
	}

	public String getBrief() {
		return mBrief;
	}

	public int getCollectId() {
		return mCollectId;
	}

	/**
	 * The search-item counters and sort keys have no meaning for articles, so these overrides
	 * return fixed 0 or "" values and their setters do nothing.
	 */
	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public String getCountText() {
		return getSearchTime();
	}

	@Override
	public int getGroupType() {
		return 0;
	}

	public int getHasVideo() {
		return mHasVideo;
	}

	@Override
	public int getId() {
		return getSId();
	}

	/**
	 * Builds the PicUrl from the image field once; later calls return the cached object.
	 */
	@Override
	public PicUrl getImageUrl() {
		if (getPicUrl() == null) {
			setPicUrl(PicUrl.newPicUrl(getImg()));
		}
		return getPicUrl();
	}

	public String getImg() {
		return mImg;
	}

	public int getSId() {
		return mSId;
	}

	public int getSType() {
		return mSType;
	}

	public String getSearchTime() {
		return TimeUtil.formatDateSmart(getTime());
	}

	@Override
	public int getSearchType() {
		return 0;
	}

	public String getShareUrl() {
		return mShareUrl;
	}

	@Override
	public String getSortObject1() {
		return "";
	}

	@Override
	public String getSortObject2() {
		return "";
	}

	@Override
	public String getSortObject3() {
		return "";
	}

	@Override
	public String getSortObject4() {
		return "";
	}

	@Override
	public String getSubText() {
		// Joins the bracketed type label with the smart-formatted time, for example "[新闻]"
		// followed by the time text.
		return getType() + TimeUtil.formatDateSmart(getTime());
	}

	@Override
	public int getTag() {
		return 0;
	}

	public long getTime() {
		return mTime;
	}

	public String getTitle() {
		return mTitle;
	}

	@Override
	public String getTitleText() {
		return getTitle();
	}

	/**
	 * Type 1 shows the news label; any other type, including 0 when "type" is missing, shows the
	 * strategy string resource.
	 */
	public String getType() {
		return String
				.format(Locale.getDefault(), "[%s]",
						getSType() == 1 ? "新闻" : AppInfoUtil
								.getString(R.string.strategy));
	}

	public String getUrl() {
		// Goes through getYouxinUrl, so reading the URL can rewrite the stored value.
		return getYouxinUrl();
	}

	/**
	 * A stored value without "?uid=" is passed through jointUrl and the result is stored. Reads
	 * from getUrl and toString go through here too.
	 */
	public String getYouxinUrl() {
		// A null or empty value is rebuilt from the current mSId, so calling setSId before the
		// first read changes the link produced.
		if (TextUtils.isEmpty(mYouxinUrl)) {
			setYouxinUrl(jointUrl(getSId()));
		} else if (!mYouxinUrl.contains("?uid=")) {
			setYouxinUrl(jointUrl(mYouxinUrl));
		}
		return mYouxinUrl;
	}

	/**
	 * Order matters: the share and app URLs below use mSId after the artId fallback. When "id" is
	 * 0 and "artId" is missing or not numeric, mSId stays 0.
	 */
	public void init(JSONObject jsonObject) {
		mSId = jsonObject.optInt("id");
		if (mSId == 0) {
			mSId = jsonObject.optInt("artId");
		}
		// org.json optString returns "" for a missing key, which is why the later fallbacks test
		// with TextUtils.isEmpty.
		mTitle = jsonObject.optString("title");
		mImg = jsonObject.optString("img");

		mTime = jsonObject.optLong("time");
		mSType = jsonObject.optInt("type");
		mBrief = jsonObject.optString("brief");
		mCollectId = jsonObject.optInt("collectid");
		mHasVideo = jsonObject.optInt("aVideo");
		// Built from mSId after the artId fallback; an id of 0 yields ".../article/0.html".
		mShareUrl = jointShareUrl(mSId);
		mATop = jsonObject.optInt("aTop");
		mYouxinUrl = jsonObject.optString("youxinUrl");
		if (TextUtils.isEmpty(mYouxinUrl)) {
			mYouxinUrl = jointUrl(mSId);
		} else {
			mYouxinUrl = jointUrl(mYouxinUrl);
		}

		if (mSId == 0) {
			mSId = jsonObject.optInt("artId");
		}
		// The "artImg" fallback applies only when "img" is missing or empty, matching the
		// alternate key Gson accepts.
		if (TextUtils.isEmpty(mImg)) {
			mImg = jsonObject.optString("artImg");
		}
	}

	public void setATop(int mATop) {
		this.mATop = mATop;
	}

	public void setBrief(String mBrief) {
		this.mBrief = mBrief;
	}

	public void setCollectId(int mCollectId) {
		this.mCollectId = mCollectId;
	}

	@Override
	public void setCount(int count) {
	}

	@Override
	public void setGroupType(int groupType) {
	}

	public void setHasVideo(int mHasVideo) {
		this.mHasVideo = mHasVideo;
	}

	@Override
	public void setId(int id) {
		setSId(id);
	}

	@Override
	public void setImageUrl(PicUrl picUrlValue) {
		setPicUrl(picUrlValue);
	}

	public void setImg(String mImg) {
		this.mImg = mImg;
	}

	public void setSId(int mSId) {
		this.mSId = mSId;
	}

	public void setSType(int mSType) {
		this.mSType = mSType;
	}

	@Override
	public void setSearchType(int searchType) {
	}

	public void setShareUrl(String mShareUrl) {
		this.mShareUrl = mShareUrl;
	}

	@Override
	public void setSubText(String subText) {
		// Stores into the brief field. getSubText builds its text from type and time instead, so
		// the value set here is read back through getBrief.
		setBrief(subText);
	}

	public void setTime(long mTime) {
		this.mTime = mTime;
	}

	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	@Override
	public void setTitleText(String titleText) {
		setTitle(titleText);
	}

	public void setYouxinUrl(String mYouxinUrl) {
		this.mYouxinUrl = mYouxinUrl;
	}

	@Override
	public String toString() {
		// Calls getUrl, which may rewrite mYouxinUrl as a side effect.
		return "GameStrategy [mSId=" + getSId() + ", mTitle=" + getTitle() + ", mImg=" + getImg() + ",url=" + getUrl()
				+ ", mSType=" + getSType() + ", mTime=" + getTime()
				+ ",mBrief=" + getBrief() + ",colectId=" + getCollectId()
				+ ",mHasVideo=" + getHasVideo() + "]";
	}

}
