/*
 * Holds one feed post ("trends" entry) with its text, pictures, links, likes ("favors") and
 * comments, and turns it into clickable display text. Data comes in through init (a JSONObject in
 * either a nested "dynamic" layout or a flat layout) or through Gson via the annotated fields, and
 * goes back out through toNestedJsonString or createSendContent. While parsing, init merges the
 * likes and comments that CommonData holds for this id, then fixes the counters and derives the
 * post type from links and pictures. The private StatusDataManager holds view state and the
 * comment-adding logic. The transient TrendsHelper caches the spannables built for the content,
 * the comments and the like line, and each accessor recreates it on demand.
 */
package com.zallarix.ccplayer.servicemodules.trends.models;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.emoji.EmotionParser;
import com.zallarix.ccplayer.servicemodules.login.models.User;
import com.zallarix.ccplayer.servicemodules.me.activities.VisitUserActivity;
import com.zallarix.ccplayer.servicemodules.trends.activities.GameTrendsActivity;
import com.zallarix.lib.showlargeimage.util.ImageDecodeUtil;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.lib.storage.FileUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.LinkSpan;
import com.zallarix.util.sendsystem.UploadImageItem;
import com.google.gson.annotations.SerializedName;
import com.cyrovel.kxzd.R;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two instances are equal when their ids match, so lists and sets of posts treat a reparsed copy
 * as the same post.
 */
public class Trends implements Serializable {

	private static final long serialVersionUID = -700337730913163923L;
	private static final String F_ID = "cid";
	private static final String F_CONTENT = "content";
	private static final String F_PICTURES = "pictures";
	private static final String F_FAVORS = "favorList";
	private static final String F_COMMENTS = "commentList";
	private static final String F_LINKS = "links";
	private static final String F_UID = "uid";
	private static final String F_NICK = "nickname";
	private static final String F_REMARK = "remarkname";
	private static final String F_AVATAT = "avatar";
	private static final String F_ACCESS = "access";
	private static final String F_HOT_WEIGHT = "weight";
	private static final String F_IS_FRIEND = "isFriend";
	private static final String F_FAVORED = "iHasFavor";
	private static final String F_COMMENTED = "iHasComment";
	private static final String F_FAVOR_TOTAL_COUNT = "favorCount";
	private static final String F_FAVOR_SEE_COUNT = "cfics";
	private static final String F_COMMENT_TOTAL_COUNT = "commentCount";
	private static final String F_COMMENT_SEE_COUNT = "ccics";
	/**
	 * Filled by Gson from "ckey" and by init from F_KEY; when a post is created locally its value
	 * comes from getSendKey.
	 */
	@SerializedName("ckey")
	private String mSendKey;
	private static final String FAVOR_SPLITE = ", ";
	private static final String F_DYNAMIC = "dynamic";
	private static final String F_KEY = "ckey";
	/**
	 * These values are stored in StatusDataManager.trendsType; initType maps the matching
	 * TrendsLink constants onto the last three of them.
	 */
	public static final int TYPE_TEXT = 0;
	public static final int TYPE_PICTURE = 1;
	public static final int TYPE_TIEZI = 2;
	public static final int TYPE_STRATEGY = 3;
	public static final int TYPE_ARTICAL = 4;
	public static final String ERROR_TRENDS_DELETED = "该数据已删除";
	public static final String ERROR_TRENDS_NO_EXIST = "该数据不存在";
	/**
	 * These values are kept in StatusDataManager.sendStatus through getSendStatus and
	 * setSendStatus.
	 */
	public static final int STATE_NORMAL = 0;
	public static final int STATE_POSTING = 1;
	public static final int STATE_POST_FAIL = 2;
	public static final int MAX_COUNT_PICTURE = 9;
	/**
	 * init reads F_ACCESS with optInt, so a missing key gives 0, which is ACCESS_PUBLIC.
	 */
	public static final int ACCESS_PUBLIC = 0;// 属性:公开
	public static final int ACCESS_ONLY_FRIENDS = 1;// 属性:仅好友可看
	public static final int ACCESS_ONLY_MYSELF = 2;// 属性:仅自己可看
	public static final int ACCESS_PUBLIC_IN_PRIVACY = 3;

	/**
	 * Plain string concatenation with no separator: id "42" and time 1000 give "421000".
	 */
	public static String getSendKey(String pMyId, long dataTime) {
		return pMyId + dataTime;
	}
	
	/**
	 * Only the first link of type tiezi, strategy or article decides the type. Links of other
	 * types are skipped, and pictures count only when no such link exists. When neither applies,
	 * trendsType keeps its current value, which is TYPE_TEXT on a fresh object.
	 */
	private void initType() {
		int type = 0;
		for (TrendsLink trendsLink : getLinks()) {
			if (trendsLink.getType() == TrendsLink.TYPE_TIEZI) {
				type = TrendsLink.TYPE_TIEZI;
				break;
			}else if (trendsLink.getType() == TrendsLink.TYPE_STRATEGY) {
				type = TrendsLink.TYPE_STRATEGY;
				break;
			}else if (trendsLink.getType() == TrendsLink.TYPE_ARTICAL) {
				type = TrendsLink.TYPE_ARTICAL;
				break;
			}
		}
		// Link types come first: links [game, strategy] together with three pictures give
		// TYPE_STRATEGY, not TYPE_PICTURE.
		if(type ==TrendsLink.TYPE_TIEZI) {
			mStatusDataManager.trendsType = TYPE_TIEZI;
		}else if(type==TrendsLink.TYPE_STRATEGY) {
			mStatusDataManager.trendsType = TYPE_STRATEGY;
			if (AppLogger.isDebugEnabled()) {
				AppLogger.logInfo("initType", "type= "+mStatusDataManager.trendsType);
			}
		}else if(type==TrendsLink.TYPE_ARTICAL) {
			mStatusDataManager.trendsType = TYPE_ARTICAL;
		}else if (getPictures()!=null&&getPictures().size()>0) {
			mStatusDataManager.trendsType = TYPE_PICTURE;
		}
		if (AppLogger.isDebugEnabled()) {
			AppLogger.logInfo("initType", "type= "+mStatusDataManager.trendsType+" "+type+" "+getContent());
		}
	}

	/**
	 * The id alone drives equals and hashCode, and it is the key init uses to look up this post's
	 * entries in CommonData.
	 */
	@SerializedName(F_ID) private int mId;// 动态的唯一标识符
	private String F_TIME = "createTime";// 时间创建
	@SerializedName(F_CONTENT) private String mContent;// 内容
	@SerializedName("isplusv") private int mIsPlusV;// plusV标识
	/**
	 * The lists start empty, so a Trends made with the no-arg constructor reports zero pictures,
	 * favors, comments and links instead of null.
	 */
	@SerializedName(F_PICTURES) private ArrayList<PicUrl> mPictures = new ArrayList<>();// 图片url
	@SerializedName(F_FAVORS) private ArrayList<TrendsFavor> mFavors = new ArrayList<>();// 赞列表
	@SerializedName(F_COMMENTS) private ArrayList<TrendsComment> mComments = new ArrayList<>();// 评论列表
	@SerializedName(F_LINKS) private ArrayList<TrendsLink> mLinks = new ArrayList<>();// 链接列表
	@SerializedName(F_UID) private int mUid;// 发布者UID
	@SerializedName(F_NICK) private String mNickname;// 昵称
	@SerializedName(F_REMARK) private String mRemark;// 备注名
	/**
	 * Gson fills headUrl from "avatar", while init fills mAvatar directly. getAvatar builds
	 * mAvatar from headUrl only when mAvatar is still null.
	 */
	@SerializedName(F_AVATAT) private String headUrl;
	private PicUrl mAvatar;// 头像
	/**
	 * -1 appears both here and as the optInt default in init, so a post with no weight key reads
	 * -1 instead of 0.
	 */
	@SerializedName(F_HOT_WEIGHT) private int mHotWeight = -1;
	@SerializedName(F_IS_FRIEND) private int mIsFriend;// 是否是好友
	@SerializedName(F_FAVORED) private int mFavored;// 是否已赞
	@SerializedName(F_COMMENTED) private int mCommented;// 是否已评
	@SerializedName(F_FAVOR_TOTAL_COUNT) private int mFavorTotalCount;// 总共被赞的数量
	@SerializedName(F_FAVOR_SEE_COUNT) private int mFavorSeeCount;// 查看到的赞数量
	@SerializedName(F_COMMENT_TOTAL_COUNT) private int mCommentTotalCount;// 总共被评论的数量
	@SerializedName(F_COMMENT_SEE_COUNT) private int mCommentSeeCount;// 查看到的评论数量
	/**
	 * Holds state that the server payload does not carry (type, access, send status, display
	 * flags, positions of my comments). This is where the accessors further down read and write
	 * it.
	 */
	private StatusDataManager mStatusDataManager = new StatusDataManager();
	/**
	 * Transient, so it is null after Java deserialization. Every accessor that uses it calls
	 * createTrendsHelper first.
	 */
	private transient TrendsHelper mTrendsHelper = new TrendsHelper();
	@SerializedName("createTime") private long mTime;// 时间创建
	/**
	 * Lazily cached result of getTrendsLink.
	 */
	private TrendsLink trendsLink;
	
	public Trends() {
		super();
	}
	

	/**
	 * Malformed JSON is only logged. The object then keeps its defaults, or is partly filled if
	 * init threw partway through.
	 */
	public Trends(String jsonString) {
		super();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			init(jsonObject);
		} catch (JSONException e) {
			if (AppLogger.isLogEnabled()) {
				AppLogger.logWarnWithTrace(Trends.class.getSimpleName(), e);
			}
		}
	}

	/**
	 * 从json数组中解析动态列表
	 */
	public static ArrayList<Trends> parse(JSONArray pJsonArray) throws JSONException {
		// Each element must be a JSON object: getJSONObject throws on the first one that is not,
		// and the whole parse fails with no partial list returned.
		int count = pJsonArray.length();
		ArrayList<Trends> list = new ArrayList<>(count);
		for (int i = 0; i < count; i++) {
			JSONObject jsonObject = pJsonArray.getJSONObject(i);
			Trends trends = new Trends();
			trends.init(jsonObject);
			list.add(trends);
		}
		return list;
	}

	/**
	 * Copies cache key, local path, small URL, modification date and file size, but not the main
	 * URL. The main URL is changed only by updatePictures. Nothing happens when either side is
	 * null.
	 */
	private void updatePicUrl(PicUrl pTarget, PicUrl pSource) {
		if (pTarget != null && pSource != null) {
			pTarget.setCacheKey(pSource.getCacheKey());
			pTarget.setLocalImagePath(pSource.getLocalImagePath());
			pTarget.setSmallUrl(pSource.getSmallUrl());
			pTarget.setDateModified(pSource.getDateModified());
			pTarget.setFileSize(pSource.getFileSize());
		}
	}

	/**
	 * Parses one post. The favor list, comment list and counters are rebuilt with pending local
	 * entries from CommonData merged in. initType runs last because it reads the links and
	 * pictures set here.
	 */
	public void init(JSONObject pJSONObject) throws JSONException {
		mId = pJSONObject.optInt(F_ID);
		mIsPlusV = pJSONObject.optInt("isplusv",0);
		TrendsFavor sendFavor = null;
		boolean needToRemoveSendFavor = false;
		// toNestedJsonString writes the nested layout, so its output comes back through this branch.
		if (pJSONObject.has(F_DYNAMIC)) {
			JSONObject jsonObject = pJSONObject.getJSONObject(F_DYNAMIC);
			mContent = jsonObject.optString(F_CONTENT);
			if (jsonObject.has(F_LINKS)) {
				mLinks = TrendsLink.toLinkList(jsonObject.optString(F_LINKS));
			}
			// Even in the nested layout the creation time sits on the outer object, next to the
			// id.
			mTime = pJSONObject.optLong(F_TIME);

			if (pJSONObject.has(F_FAVORS)) {
				mFavors = TrendsFavor.parse(pJSONObject.optJSONArray(F_FAVORS));
				// A favor CommonData holds for this id is put at the front unless the list already
				// contains it. This is the favor that later forces mFavored to 1.
				sendFavor = CommonData.getInstance().getFavor(getId());
				if (sendFavor != null) {
					if (!mFavors.contains(sendFavor)) {
						mFavors.add(0, sendFavor);
					}
				}
				// The result of removeFavor is kept so the favored flag and total can be adjusted
				// after the server counters are read below.
				needToRemoveSendFavor = CommonData.getInstance().removeFavor(mFavors);
			}
			if (jsonObject.has(F_PICTURES)) {
				JSONArray jsonArray = jsonObject.optJSONArray(F_PICTURES);
				if (jsonArray != null) {
					// The whole array is checked as text: if any element mentions "isOrigin",
					// every element is parsed as an object. Otherwise every element is read as a
					// plain URL string.
					boolean containsOrigin= jsonArray.toString().contains("isOrigin");
					if (containsOrigin) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject picObj = jsonArray.getJSONObject(i);
							PicUrl picUrl = new PicUrl();
							picUrl.init(picObj);
							mPictures.add(picUrl);
						}
					} else {
						for (int i = 0; i < jsonArray.length(); i++) {
							PicUrl picUrl = new PicUrl(jsonArray.optString(i));
							// For local files, width and height come from the outWidth and
							// outHeight of the BitmapFactory.Options returned for that path, so
							// layout can size the image before it loads.
							if (FileUtil.isLocalFile(picUrl.getUrl())) {
								BitmapFactory.Options options = ImageDecodeUtil.getBitmapOptions(picUrl.getUrl());
								picUrl.setWidth(options.outWidth);
								picUrl.setHeight(options.outHeight);
							}
							mPictures.add(picUrl);
						}
					}
				}
			}
		} else {
			mContent = pJSONObject.optString(F_CONTENT);
			if (pJSONObject.has(F_LINKS)) {
				mLinks = TrendsLink.toLinkList(pJSONObject.optString(F_LINKS));
			}
			mTime = pJSONObject.optLong(F_TIME);
			if (pJSONObject.has(F_FAVORS)) {
				mFavors = TrendsFavor.parse(pJSONObject.optJSONArray(F_FAVORS));
				sendFavor = CommonData.getInstance().getFavor(getId());
				if (sendFavor != null) {
					if (!mFavors.contains(sendFavor)) {
						mFavors.add(0, sendFavor);
					}
				}
				needToRemoveSendFavor = CommonData.getInstance().removeFavor(mFavors);
			}
			if (pJSONObject.has(F_PICTURES)) {
				JSONArray jsonArray = pJSONObject.optJSONArray(F_PICTURES);
				if (jsonArray != null) {
					boolean containsOrigin= jsonArray.toString().contains("isOrigin");
					if (containsOrigin) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject picObj = jsonArray.getJSONObject(i);
							PicUrl picUrl = new PicUrl();
							picUrl.init(picObj);
							mPictures.add(picUrl);
						}
					} else {
						for (int i = 0; i < jsonArray.length(); i++) {
							PicUrl picUrl = new PicUrl(jsonArray.optString(i));
							if (FileUtil.isLocalFile(picUrl.getUrl())) {
								BitmapFactory.Options options = ImageDecodeUtil.getBitmapOptions(picUrl.getUrl());
								picUrl.setWidth(options.outWidth);
								picUrl.setHeight(options.outHeight);
							}
							mPictures.add(picUrl);
						}
					}
				}
			}
		}
		// Counts the pending local comments appended below so they can be added to the visible
		// count.
		int sendCommentCount = 0;
		if (pJSONObject.has(F_COMMENTS)) {
			mComments = TrendsComment.parse(pJSONObject.optJSONArray(F_COMMENTS));
			try {
				// Comments CommonData returns for this id go to the end of the list. Any failure
				// here is logged, and the parsed server list is kept.
				ArrayList<TrendsComment> sendComments = CommonData.getInstance().filterComments(mComments, getId());
				int size = 0;
				size = sendComments.size();
				sendCommentCount += size;
				mComments.addAll(sendComments);
			} catch (Throwable e) {
				if (AppLogger.isLogEnabled()) {
					AppLogger.logWarnWithTrace("HomeActivity", e);
				}
			}

		}
		if (AppLogger.isDebugEnabled()) {
			AppLogger.logInfo("Trends init", "favor size= "+mFavors.size());
		}
		mUid = pJSONObject.optInt(F_UID);
		mNickname = pJSONObject.optString(F_NICK);
		mRemark = pJSONObject.optString(F_REMARK);
		// Always replaces mAvatar with a PicUrl built from the avatar string, which is an empty
		// string when the key is absent.
		mAvatar = new PicUrl(pJSONObject.optString(F_AVATAT));
		mStatusDataManager.access = pJSONObject.optInt(F_ACCESS);
		mHotWeight = pJSONObject.optInt(F_HOT_WEIGHT, -1);
		mIsFriend = pJSONObject.optInt(F_IS_FRIEND);

		mFavored = pJSONObject.optInt(F_FAVORED);
		mCommented = pJSONObject.optInt(F_COMMENTED);
		mFavorTotalCount = pJSONObject.optInt(F_FAVOR_TOTAL_COUNT);
		// Server total 10 with only 2 favors listed: the merged favor makes 3 entries, which is
		// not above 10, so the total becomes 11. Server total 3 with 4 entries after the merge:
		// the total becomes 4.
		if (sendFavor != null && mFavors.contains(sendFavor)) {
			mFavored = 1;
			if (mFavors.size() > mFavorTotalCount) {
				mFavorTotalCount = mFavors.size();
			} else {
				mFavorTotalCount++;
			}
		}
		// Runs after the increment above, so both adjustments can apply to the same parse.
		if (needToRemoveSendFavor) {
			mFavored = 0;
			--mFavorTotalCount;
		}
		mFavorSeeCount = pJSONObject.optInt(F_FAVOR_SEE_COUNT);
		mCommentTotalCount = pJSONObject.optInt(F_COMMENT_TOTAL_COUNT);
		mCommentSeeCount = pJSONObject.optInt(F_COMMENT_SEE_COUNT);
		// Only the visible count includes pending comments. The total stays as the server reported
		// it.
		mCommentSeeCount += sendCommentCount;
		mSendKey = pJSONObject.optString(F_KEY);
		initType();
	}

	/**
	 * Adds the comment and updates both counters; see StatusDataManager.addComment.
	 */
	public boolean addComment(TrendsComment pComment) {
		return mStatusDataManager.addComment(pComment);
	}

	/**
	 * 添加一个赞
	 */
	public void addFavor(TrendsFavor pFavor) {
		// Skips the add when any non-null favor already has the same id. A new favor is appended
		// at the end and raises only the total; mFavored and mFavorSeeCount are left unchanged.
		boolean isAdd = true;
		for (int i = 0; i < getFavors().size(); i++) {
			TrendsFavor temp = getFavors().get(i);
			if (temp != null) {
				if (temp.getId() == pFavor.getId()) {
					isAdd = false;
					break;
				}
			}
		}
		if (isAdd) {
			if (getFavors().add(pFavor)) {
				setFavorTotalCount(getFavorTotalCount() + 1);
			}
		}
	}

	/**
	 * Empties the positions recorded by StatusDataManager.addComment.
	 */
	public void clearMyCommnetPos() {
		mStatusDataManager.myCommentPositions.clear();
	}

	/**
	 * Builds the body for publishing a post. Pictures are included only for a non-empty upload
	 * list, while links are always written, as an empty array when there are none. On a
	 * JSONException the keys put so far are still returned.
	 */
	public String createSendContent(List<UploadImageItem> uploadImageItems) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(F_CONTENT, mContent);
			if (uploadImageItems != null && uploadImageItems.size() > 0)
				jsonObject.put(F_PICTURES, UploadImageItem.urlsToJsonArray(uploadImageItems));
			JSONArray jsonArray = new JSONArray();
			for (TrendsLink trendsLink : mLinks) {
				jsonArray.put(trendsLink.toJsonObject());
			}
			jsonObject.put(F_LINKS, jsonArray);
		} catch (JSONException e) {
			if (AppLogger.isLogEnabled()) {
				AppLogger.logWarnWithTrace("HomeActivity", e);
			}
		}
		return jsonObject.toString();
	}

	/**
	 * Recreates the helper after deserialization has nulled the transient field. Any cached
	 * spannables are lost then and must be rebuilt.
	 */
	public void createTrendsHelper() {
		if (mTrendsHelper == null) {
			mTrendsHelper = new TrendsHelper();
		}

	}

	/**
	 * Uses getClass instead of instanceof, so an instance of a subclass is never equal to a plain
	 * Trends, even when the ids match.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		return ((Trends) o).getId() == getId();
	}

	public int getAccess() {
		return mStatusDataManager.access;
	}

	/**
	 * Gives a non-null avatar even for instances filled by Gson, which set only headUrl.
	 */
	public PicUrl getAvatar() {
		if (mAvatar == null) {
			mAvatar = PicUrl.newPicUrl(headUrl);
		}
		return mAvatar;
	}

	public int getCommentSeeCount() {
		return mCommentSeeCount;
	}

	public int getCommentTotalCount() {
		return mCommentTotalCount;
	}

	public int getCommented() {
		return mCommented;
	}

	public ArrayList<TrendsComment> getComments() {
		return mComments;
	}

	/**
	 * Returns the cached list, which stays null until handleAllComment, handleContent,
	 * handleCommnet or setCommentsSpanableList fills it.
	 */
	public List<SpannableString> getCommentsSpanableList() {
		createTrendsHelper();
		return mTrendsHelper.getCommentSpannables();
	}

	public String getContent() {
		return mContent;
	}

	public SpannableString getContentSpannableString() {
		createTrendsHelper();
		return mTrendsHelper.getContentSpannable();
	}

	/**
	 * Builds the content on the first call. Later calls return the cached builder even when a
	 * different color is passed.
	 */
	public SpannableStringBuilder getContentSpannableString(Activity activity, int linkColor) {
		createTrendsHelper();
		return mTrendsHelper.getContentSpannableBuilder(activity, linkColor);
	}

	/**
	 * Unlike the two-argument overload, this never builds and returns null until content has been
	 * built.
	 */
	public SpannableStringBuilder getContentSpannableStringBuilder() {
		createTrendsHelper();
		return mTrendsHelper.peekContentSpannableBuilder();
	}

	public StringBuilder getFavorBuilder() {
		createTrendsHelper();
		return mTrendsHelper.getFavorBuilder();
	}

	/**
	 * Rebuilds the like line on each call and returns null when there are no favors or the
	 * activity is null.
	 */
	public SpannableString getFavorFriend(Activity activity, int linkColor) {
		createTrendsHelper();
		return mTrendsHelper.buildFavorFriends(activity, linkColor);
	}

	public int getFavorSeeCount() {
		return mFavorSeeCount;
	}

	public SpannableString getFavorSpannableString() {
		createTrendsHelper();
		return mTrendsHelper.getFavorSpannable();
	}

	public int getFavorTotalCount() {
		return mFavorTotalCount;
	}

	public int getFavored() {
		return mFavored;
	}

	public ArrayList<TrendsFavor> getFavors() {
		return mFavors;
	}

	public int getHotWeight() {
		return mHotWeight;
	}

	public int getId() {
		return mId;
	}

	public int getIsFriend() {
		return mIsFriend;
	}

	public int getIsPlusV() {
		return mIsPlusV;
	}

	/**
	 * Every Trends reports the same view type, 0.
	 */
	public int getItemViewType() {
		return 0;
	}

	public ArrayList<TrendsLink> getLinks() {
		return mLinks;
	}

	/**
	 * pos indexes into the recorded list, not the comment list, and must be below
	 * getMyCommentPosSize or the list throws.
	 */
	public int getMyCommentPos(int pos) {
		return mStatusDataManager.myCommentPositions.get(pos);
	}

	public int getMyCommentPosSize() {
		return mStatusDataManager.myCommentPositions.size();
	}

	public String getNickname() {
		return mNickname;
	}

	public ArrayList<PicUrl> getPictures() {
		return mPictures;
	}

	public String getRemark() {
		return mRemark;
	}

	public String getSendKey() {
		return mSendKey;
	}

	public int getSendStatus() {
		return mStatusDataManager.sendStatus;
	}

	public long getTime() {
		return mTime;
	}

	/**
	 * Returns the first strategy, tiezi or article link and caches it. Later changes to the link
	 * list do not replace a cached link, while a null result is searched again on the next call.
	 */
	public TrendsLink getTrendsLink(){
		if(trendsLink==null){
		for (TrendsLink link : getLinks()) {
			if (link.getType()==TrendsLink.TYPE_STRATEGY||link.getType()==TrendsLink.TYPE_TIEZI||link.getType()==TrendsLink.TYPE_ARTICAL) {
				trendsLink = link;
				break;
			}
		}
		}
		return trendsLink;
	}
	
	public int getTrendsType() {
		return mStatusDataManager.trendsType;
	}

	public int getUid() {
		return mUid;
	}
	
	public void handleAllComment(Activity activity, int linkColor) {
		createTrendsHelper();
		mTrendsHelper.buildAllComments(activity, linkColor);
	}

	public void handleCommnet(Activity activity, TrendsComment pComment, int linkColor) {
		createTrendsHelper();
		mTrendsHelper.addCommentSpannable(activity, pComment, linkColor);
	}
	
	/**
	 * Content links use the url_color resource and not linkColor, which only colors comment and
	 * like names. With a null activity nothing is built.
	 */
	public void handleContent(Activity activity, int linkColor) {
		if (activity != null) {
			createTrendsHelper();
			mTrendsHelper.buildContentSpannable(activity, ContextCompat.getColor(activity, R.color.url_color));
			mTrendsHelper.buildAllComments(activity, linkColor);
			mTrendsHelper.buildFavorFriends(activity, linkColor);
		}
	}

	/**
	 * Rebuilds only the content, so cached comment and like spannables stay as they were.
	 */
	public void handleContentOnly(Activity activity, int linkColor) {
		createTrendsHelper();
		mTrendsHelper.buildContentSpannable(activity, linkColor);
	}

	/**
	 * Consistent with equals, since both depend on the id alone.
	 */
	@Override
	public int hashCode() {
		return getId();
	}

	public boolean isNotNeedToDel() {
		return mStatusDataManager.notNeedToDel;
	}

	public boolean isSeeAllContent() {
		return mStatusDataManager.seeAllContent;
	}

	public boolean isShare() {
		return mStatusDataManager.share;
	}

	public boolean isTooLong() {
		return mStatusDataManager.tooLong;
	}

	/**
	 * Reads the second length flag, tooLong2, which setIsVeryLong sets.
	 */
	public boolean isVeryLong() {
		return mStatusDataManager.tooLong2;
	}

	/**
	 * 移除一个评论
	 *
	 */
	public void removeComment(TrendsComment pComment) {
		// Matched with the comment's equals. With total 5 and visible 5, a removal gives total 4
		// and visible 4; with total 10 and visible 3, only the total drops, to 9.
		if (getComments().remove(pComment)) {
			setCommentTotalCount(getCommentTotalCount() - 1);
			if (getCommentTotalCount() < getCommentSeeCount()) {
				setCommentSeeCount(getCommentSeeCount() - 1);
			}
		}
	}

	public void setAccess(int pAccess) {
		mStatusDataManager.access = pAccess;
	}

	public void setAvatar(PicUrl pAvatar) {
		mAvatar = pAvatar;
	}

	public void setCommentSeeCount(int pCommentSeeCount) {
		mCommentSeeCount = pCommentSeeCount;
	}

	public void setCommentTotalCount(int pCommentTotalCount) {
		mCommentTotalCount = pCommentTotalCount;
	}

	public void setCommented(int pCommented) {
		mCommented = pCommented;
	}

	public void setComments(ArrayList<TrendsComment> pComments) {
		mComments = pComments;
	}

	/**
	 * The cache setters below replace the helper's state directly without building anything, so
	 * callers can reuse spannables built elsewhere.
	 */
	public void setCommentsSpanableList(List<SpannableString> list) {
		createTrendsHelper();
		mTrendsHelper.setCommentSpannables(list);
	}

	public void setContent(String pContent) {
		mContent = pContent;
	}

	public void setContentSpannableString(SpannableString string) {
		createTrendsHelper();
		mTrendsHelper.setContentSpannable(string);
	}

	public void setContentSpannableStringBuilder(SpannableStringBuilder builder) {
		createTrendsHelper();
		mTrendsHelper.setContentSpannableBuilder(builder);
	}

	public void setFavorBuilder(StringBuilder stringBuilder) {
		createTrendsHelper();
		mTrendsHelper.setFavorBuilder(stringBuilder);
	}

	public void setFavorSeeCount(int pFavorSeeCount) {
		mFavorSeeCount = pFavorSeeCount;
	}

	public void setFavorSpannableString(SpannableString string) {
		createTrendsHelper();
		mTrendsHelper.setFavorSpannable(string);
	}

	public void setFavorTotalCount(int pFavorTotalCount) {
		mFavorTotalCount = pFavorTotalCount;
	}

	public void setFavored(int pFavored) {
		mFavored = pFavored;
	}

	public void setFavors(ArrayList<TrendsFavor> pFavors) {
		mFavors = pFavors;
	}

	public void setHotWeight(int pHotWeight) {
		mHotWeight = pHotWeight;
	}

	public void setId(int pId) {
		mId = pId;
	}

	public void setIsFriend(int pIsFriend) {
		mIsFriend = pIsFriend;
	}

	public void setIsNotNeedToDel(boolean notNeedToDel) {
		mStatusDataManager.notNeedToDel = notNeedToDel;
	}

	public void setIsPlusV(int pIsPlusV) {
		mIsPlusV = pIsPlusV;
	}

	public void setIsShare(boolean isShare) {
		mStatusDataManager.share = isShare;
	}

	public void setIsTooLong(boolean isTooLong) {
		mStatusDataManager.tooLong = isTooLong;
	}

	public void setIsVeryLong(boolean isVeryLong) {
		mStatusDataManager.tooLong2 = isVeryLong;
	}

	public void setLinks(ArrayList<TrendsLink> pLinks) {
		mLinks = pLinks;
	}

	public void setNickname(String pNickname) {
		mNickname = pNickname;
	}

	public void setPictures(ArrayList<PicUrl> pPictures) {
		mPictures = pPictures;
	}

	public void setRemark(String pRemark) {
		mRemark = pRemark;
	}

	public void setSeeAllContent(boolean seeAllContent) {
		mStatusDataManager.seeAllContent = seeAllContent;
	}

	public void setSendKey(String pSendKey) {
		mSendKey = pSendKey;
	}

	public void setSendStatus(int pSendStatus) {
		mStatusDataManager.sendStatus = pSendStatus;
	}

	public void setTime(long pTime) {
		mTime = pTime;
	}

	public void setTrendsType(int type) {
		mStatusDataManager.trendsType = type;
	}

	public void setUid(int pUid) {
		mUid = pUid;
	}
	
	/**
	 * Output can be read back by init through its nested-layout branch.
	 */
	public String toJsonString() {
		return toNestedJsonString();
	}

	/**
	 * Id, time and the social data sit at the top level, while content, pictures and links go
	 * under "dynamic". Access, isplusv and ckey are not written, so a round trip through init sets
	 * them back to 0 or an empty string, and it merges CommonData's pending favors and comments
	 * again.
	 */
	public String toNestedJsonString() {
		JSONObject obj = new JSONObject();
		try {
			obj.put(F_ID, getId());
			obj.put(F_TIME, mTime);

			JSONObject dynamicObj = new JSONObject();
			dynamicObj.put(F_CONTENT, mContent);
			JSONArray array = new JSONArray();
			for (PicUrl picUrl : mPictures) {
				array.put(picUrl.toJsonObject());
			}
			dynamicObj.put(F_PICTURES, array);

			array = new JSONArray();
			for (TrendsLink trendsLink : mLinks) {
				array.put(trendsLink.toJsonObject());
			}
			dynamicObj.put(F_LINKS, array);
			obj.put(F_DYNAMIC, dynamicObj);

			array = new JSONArray();
			for (TrendsFavor trendsFavor : mFavors) {
				array.put(trendsFavor.toJsonObject());
			}
			obj.put(F_FAVORS, array);

			array = new JSONArray();
			for (TrendsComment trendsComment : mComments) {
				array.put(trendsComment.toJsonObject());
			}
			obj.put(F_COMMENTS, array);
			obj.put(F_UID, mUid);
			obj.put(F_NICK, mNickname);
			obj.put(F_REMARK, mRemark);
			// Reads the field rather than getAvatar, so an avatar known only through headUrl is
			// written as an empty string.
			obj.put(F_AVATAT, mAvatar == null ? "" : mAvatar.getUrl());
			obj.put(F_HOT_WEIGHT, mHotWeight);
			obj.put(F_IS_FRIEND, mIsFriend);
			obj.put(F_FAVORED, mFavored);
			obj.put(F_COMMENTED, mCommented);
			obj.put(F_FAVOR_TOTAL_COUNT, mFavorTotalCount);
			obj.put(F_FAVOR_SEE_COUNT, mFavorSeeCount);
			obj.put(F_COMMENT_TOTAL_COUNT, mCommentTotalCount);
			obj.put(F_COMMENT_SEE_COUNT, mCommentSeeCount);
		} catch (JSONException e) {
			if (AppLogger.isLogEnabled()) {
				AppLogger.logWarnWithTrace("HomeActivity", e);
			}
		}
		return obj.toString();
	}
	
	/**
	 * Copies cached image data from another copy of the same post's avatar onto this one.
	 */
	public void updateHeadPicUrl(Trends pTrends) {
		if (getAvatar() != null && pTrends.getAvatar() != null) {
			updatePicUrl(getAvatar(), pTrends.getAvatar());
		}
	}

	/**
	 * Links are paired by position, not identity, so pTrends must have at least as many links as
	 * this post. Only tiezi, game and strategy links receive the copied image data.
	 */
	public void updateLinkPics(Trends pTrends) {
		if (getLinks() != null && getLinks().size() != 0 && pTrends.getLinks() != null && pTrends.getLinks().size() != 0) {
			int size = getLinks().size();
			for (int i = 0; i < size; i++) {
				TrendsLink thisLink = getLinks().get(i);
				if (thisLink.getType() == TrendsLink.TYPE_TIEZI || thisLink.getType() == TrendsLink.TYPE_GAME || thisLink.getType() == TrendsLink.TYPE_STRATEGY) {
					TrendsLink thatLink = pTrends.getLinks().get(i);
					updatePicUrl(thisLink.getPicUrl(), thatLink.getPicUrl());
				}
			}
		}
	}
	
	/**
	 * Pairs pictures by index up to the shorter list: 3 local pictures against 2 supplied ones
	 * update only the first two.
	 */
	public void updateLocalPictures(List<PicUrl> pPicUrls) {
		if (pPicUrls != null && !pPicUrls.isEmpty()) {
			int size = getPictures().size();
			for (int i = 0; i < size && i < pPicUrls.size(); i++) {
				updatePicUrl(getPictures().get(i), pPicUrls.get(i));
			}
		}
	}
	
	/**
	 * 用户名称发生变化, 更新评论与赞列表中的用户名称
	 */
	public void updateName(int uid, String uname, int ofid, String oname) {
		// Each comparison runs independently, so one entry can match both ids. When uid equals
		// ofid, a commenter's name ends up as oname, a reply target's as uname, and favors and the
		// publisher take oname.
		TrendsComment comment;
		for (int i = 0; i < getComments().size(); i++) {
			comment = getComments().get(i);
			if (comment.getFromUid() == uid) {
				comment.setFromName(uname);
			}
			if (comment.getFromUid() == ofid) {
				comment.setFromName(oname);
			}
			if (comment.getToUid() == ofid) {
				comment.setToName(oname);
			}
			if (comment.getToUid() == uid) {
				comment.setToName(uname);
			}
		}

		TrendsFavor favor;
		for (int i = 0; i < getFavors().size(); i++) {
			favor = getFavors().get(i);
			if (favor.getUid() == uid) {
				favor.setNickname(uname);
			}

			if (favor.getUid() == ofid) {
				favor.setNickname(oname);
			}
		}

		if (getUid() == uid) {
			setNickname(uname);
		}

		if (getUid() == ofid) {
			setNickname(oname);
		}
	}
	
	/**
	 * Copies cached image data from a reparsed copy: link pictures first, then the post's own
	 * pictures.
	 */
	public void updatePicUrls(Trends pTrends) {
		updateLinkPics(pTrends);
		updateLocalPictures(pTrends.getPictures());
	}
	
	/**
	 * Replaces only the main URL of each picture, by index, leaving cache and local-file data
	 * untouched.
	 */
	public void updatePictures(List<PicUrl> pPicUrls) {
		if (pPicUrls != null && !pPicUrls.isEmpty()) {
			int size = getPictures().size();
			for (int i = 0; i < size && i < pPicUrls.size(); i++) {
				PicUrl picUrl = getPictures().get(i);
				picUrl.setUrl(pPicUrls.get(i).getUrl());
			}
		}
	}
	
	/**
	 * An inner class, so it reads and writes the outer post's comment list and counters directly.
	 * It is serialized along with the post.
	 */
	private class StatusDataManager implements Serializable {

		public int trendsType = TYPE_TEXT;
		public int access = ACCESS_PUBLIC;
		public int sendStatus = STATE_NORMAL;
		public boolean seeAllContent = false;
		public boolean tooLong = false;
		public boolean tooLong2 = false;
		public boolean share = false;
		public boolean notNeedToDel = false;
		public String extraText = "";
		/**
		 * Holds indexes into the comment list of comments by the current account, recorded only
		 * when the list is longer than six.
		 */
		public ArrayList<Integer> myCommentPositions = new ArrayList<>();

		/**
		 * Returns true only when the comment was new and appended, and only then are both counters
		 * raised by one.
		 */
		public boolean addComment(TrendsComment pComment) {
			boolean isAdd = true;
			for (int i = 0; i < getComments().size(); i++) {
				TrendsComment temp = getComments().get(i);
				if (temp != null) {
					if (temp.getId() == pComment.getId()) {
						isAdd = false;
						break;
					}
				}
			}
			if (isAdd) {
				if (getComments().add(pComment)) {
					// The seventh comment, when written by the logged-in account, is recorded at
					// index 6. Comments that leave the list at six or fewer are never recorded.
					if (getComments().size() > 6 && pComment.getFromUid() == AppContext.getInstance().getAccount().getUid()) {
						myCommentPositions.add(getComments().indexOf(pComment));
					}
					setCommentSeeCount(getCommentSeeCount() + 1);
					setCommentTotalCount(getCommentTotalCount() + 1);
					return true;
				}
			}
			return false;
		}
	}
	
	/**
	 * Holds the activity weakly so a span kept in text does not keep a closed screen in memory.
	 * getActivity can then return null, and both subclasses check for that before acting.
	 */
	public static abstract class BaseLinkSpan extends ClickableSpan {

		private WeakReference<Activity> activityRef;
		private int color;

		public BaseLinkSpan(Activity activity, int color) {
			activityRef = new WeakReference<>(activity);
			this.color = color;
		}

		public Activity getActivity() {
			return activityRef.get();
		}

		/**
		 * Links use the given color and are drawn without an underline.
		 */
		@Override public void updateDrawState(TextPaint ds) {
			ds.setColor(color);
			ds.setUnderlineText(false);
		}

	}

	private static class GameLinkSpan extends BaseLinkSpan {

		private final TrendsLink link;

		public GameLinkSpan(Activity activity, int color, TrendsLink pLink) {
			super(activity, color);
			link = pLink;
		}

		/**
		 * Acts only for game links while the activity is alive, and does not open the game screen
		 * from the game screen itself.
		 */
		@Override public void onClick(View widget) {
			TrendsLinkGame pGameLink = null;
			if (link instanceof TrendsLinkGame) {
				pGameLink = (TrendsLinkGame) link;
			}
			if (pGameLink != null && getActivity() != null) {
				if (getActivity().getClass() != GameTrendsActivity.class) {
					GameTrendsActivity.startGameTrends(getActivity(), pGameLink.getGameId(), pGameLink.getText());
				}
			}
		}

	}

	public static class UserLinkSpan extends BaseLinkSpan {

		private final int userId;
		private final String avatarUrl;
		private final String userName;

		public UserLinkSpan(Activity activity, int color, int userId, String userName, String avatarUrl) {
			super(activity, color);
			this.userId = userId;
			this.userName = userName;
			this.avatarUrl = avatarUrl;
		}

		/**
		 * Opens the user page with the stored id, name and avatar and passes null for every other
		 * argument.
		 */
		@Override public void onClick(View widget) {
			if (getActivity() != null) {
				VisitUserActivity.startVisitUser(getActivity(), userId, userName, avatarUrl, null, null, null, null, null);
			}
		}

	}

	/**
	 * Caches the built spannables for one post; its build methods read the outer post's content,
	 * links, comments and favors.
	 */
	private class TrendsHelper {

		private List<SpannableString> commentSpannables;
		private SpannableString contentSpannable;
		private SpannableStringBuilder contentSpannableBuilder;
		private SpannableString favorSpannable;
		private StringBuilder favorBuilder;
		private TextPaint textPaint;

		public void buildAllComments(Activity activity, int linkColor) {
			// With no comments or no activity the method returns early, so an earlier comment list
			// stays cached unchanged.
			if (getComments() != null && getComments().size() != 0 && activity != null) {
				if (commentSpannables == null) {
					commentSpannables = new ArrayList<>();
				} else {
					// Clearing before the rebuild keeps one spannable per comment in the same
					// order as getComments.
					commentSpannables.clear();
				}
				int size = getComments().size();
				for (int i = 0; i < size; i++) {
					addCommentSpannable(activity, getComments().get(i), linkColor);
				}
			}
		}

		public void buildContentSpannable(Activity activity, int linkColor) {
			// Reset first so empty content leaves no stale content spannable;
			// contentSpannableBuilder is only replaced when there is content.
			contentSpannable = null;
			if (!TextUtils.isEmpty(getContent()) && activity != null) {
				contentSpannable = new SpannableString(getContent());
				String content = getContent();
				int length = content.length();
				int index;
				for (TrendsLink link : getLinks()) {
					String text = "#" + link.getText() + "#";
					// Each search resumes one character past the last match start, so every
					// occurrence is marked. In "see #Chess# now" with link text "Chess", the span
					// covers "#Chess#", from 4 to 11.
					for (index = getContent().indexOf(text, 0); (index > -1) && (index < length); ++index, index = content.indexOf(text, index)) {
						int end = index + text.length();
						contentSpannable.setSpan(new GameLinkSpan(activity, linkColor, link), index, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					}
				}
				// The game spans built above go into linkify and then into emotion parsing, and
				// the builder from that last step is the one the getters hand out.
				contentSpannable = LinkSpan.linkify(activity, getContent(), contentSpannable);
				contentSpannableBuilder = EmotionParser.buildDefaultEmotionSpannable(contentSpannable, false);
			}
		}

		SpannableString buildFavorFriends(Activity activity, int linkColor) {
			if (activity != null) {
				// Built once per helper; its text size sets the width measured below.
				if (textPaint == null) {
					textPaint = new TextPaint();
					textPaint.setTextSize(activity.getResources().getDimension(R.dimen.sz_other_text_15));
				}
				if (getFavors() == null || getFavors().size() == 0) {
					favorSpannable = null;
				} else {
					if (favorBuilder == null) {
						favorBuilder = new StringBuilder();
					} else {
						favorBuilder.delete(0, favorBuilder.length());
					}
					// The suffix appended when not every name fits, with the total like count
					// inside it.
					String strLike = "等" + getFavorTotalCount() + "人觉得赞";
					int len = FAVOR_SPLITE.length();
					int count = getFavors().size();
					for (int i = 0; i < getFavors().size(); i++) {
						TrendsFavor favor = getFavors().get(i);
						String text = favorBuilder.toString() + favor.getNickname() + strLike;
						// 名字列表最多占两行
						if (textPaint.measureText(text, 0, text.length()) > (ScreenUtil.getMinScreenSize() - ScreenUtil.dipToPx(130.0F)) * 2) {
							count = i;
							break;
						}
						favorBuilder.append(favor.getNickname());
						favorBuilder.append(FAVOR_SPLITE);
					}
					//如果长度不够
					if (count < getFavors().size()) {
						if (favorBuilder.length() > 0) {
							favorBuilder.delete(favorBuilder.length() - len, favorBuilder.length());
						}
						favorBuilder.append(strLike).append(FAVOR_SPLITE);
					}
					// Drops the trailing separator. When all names fit, "A, B, C, " shows as "A,
					// B, C".
					String diaplayText = favorBuilder.subSequence(0, favorBuilder.length() - len).toString();
					favorSpannable = new SpannableString(diaplayText);
					int lastIndex = 0;
					for (int i = 0; i < count; i++) {
						TrendsFavor favor = getFavors().get(i);

						// Only the first name is located by search; each later name is assumed to
						// start right after the previous name plus the separator, so offsets
						// depend on the builder order above.
						int index = 0;
						if (lastIndex == 0) {
							index = diaplayText.indexOf(favor.getNickname());
						} else {
							index = lastIndex + FAVOR_SPLITE.length();
						}
						int end = index + favor.getNickname().length();
						lastIndex = end;
						int uid = favor.getUid();
						String userName;
						// A remark from CommonData, when present, is the name passed to the user
						// page, while the span still covers the nickname as shown in the text.
						User u = CommonData.getInstance().getUsers().get(favor.getUid());
						if (u != null && !TextUtils.isEmpty(u.getUserRemark())) {
							userName = u.getUserRemark();
						} else {
							userName = favor.getNickname();
						}
						String avatarUrl = favor.getAvatar().getUrl();
						// A span that falls outside the text is logged and skipped instead of
						// aborting the rest of the line.
						try {
							favorSpannable.setSpan(new UserLinkSpan(activity, linkColor, uid, userName, avatarUrl), index, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						} catch (Exception e) {
							if (AppLogger.isLogEnabled()) {
								AppLogger.logWarnWithTrace("HomeActivity", e);
							}
						}
					}
					return favorSpannable;
				}
			}

			return null;
		}

		/**
		 * Builds "from回复to：content" with each name clickable, preferring CommonData remarks over
		 * comment names. The result is appended to the cache, so one call adds a single comment
		 * after any built earlier.
		 */
		public void addCommentSpannable(Activity activity, TrendsComment pComment, int linkColor) {
			if (activity != null) {
				SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
				String fromName = null;
				User u = CommonData.getInstance().getUsers().get(pComment.getFromUid());
				if (u != null && !TextUtils.isEmpty(u.getUserRemark())) {
					fromName = u.getUserRemark();
				} else {
					fromName = pComment.getFromName();
				}
				spannableStringBuilder.append(fromName);
				String toName = null;
				boolean isReply = false;
				// Only a positive target uid makes the comment a reply; otherwise it reads
				// "from：content".
				if (pComment.getToUid() > 0) {
					isReply = true;
					spannableStringBuilder.append("回复");
					User u2 = CommonData.getInstance().getUsers().get(pComment.getToUid());
					if (u2 != null && !TextUtils.isEmpty(u2.getUserRemark())) {
						toName = u2.getUserRemark();
					} else {
						toName = pComment.getToName();
					}
					spannableStringBuilder.append(toName);
				}
				spannableStringBuilder.append("：");
				spannableStringBuilder.append(LinkSpan.linkify(activity, pComment.getContent(), null));
				SpannableStringBuilder emotionSpanbale = EmotionParser.buildDefaultEmotionSpannable(new SpannableString(spannableStringBuilder), false);
				SpannableString commentSpannable = new SpannableString(emotionSpanbale);
				commentSpannable.setSpan(new UserLinkSpan(activity, linkColor, pComment.getFromUid(), fromName, pComment.getFromAvatar().getUrl()), 0, fromName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				if (isReply) {
					// The target name starts after the sender name and the two-character reply
					// word: sender "Ann" and target "Bo" give a sender span from 0 to 3 and a
					// target span from 5 to 7.
					int start = fromName.length() + "回复".length();
					commentSpannable.setSpan(new UserLinkSpan(activity, linkColor, pComment.getToUid(), toName, pComment.getToAvatar().getUrl()), start, start + toName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				}
				if (commentSpannables == null) {
					commentSpannables = new ArrayList<>();
				}
				commentSpannables.add(commentSpannable);
			}
		}

		public StringBuilder getFavorBuilder() {
			return favorBuilder;
		}

		public List<SpannableString> getCommentSpannables() {
			return commentSpannables;
		}

		public SpannableString getContentSpannable() {
			return contentSpannable;
		}

		public void setContentSpannable(SpannableString contentSpannable) {
			this.contentSpannable = contentSpannable;
		}

		/**
		 * Builds only when the cache is empty, so the activity and color matter only on the first
		 * call.
		 */
		public SpannableStringBuilder getContentSpannableBuilder(Activity activity, int linkColor) {
			if (contentSpannableBuilder == null) {
				buildContentSpannable(activity, linkColor);
			}
			return contentSpannableBuilder;
		}

		public void setContentSpannableBuilder(SpannableStringBuilder contentSpannableBuilder) {
			this.contentSpannableBuilder = contentSpannableBuilder;
		}

		public void setFavorBuilder(StringBuilder favorBuilder) {
			this.favorBuilder = favorBuilder;
		}

		public void setCommentSpannables(List<SpannableString> pComments) {
			this.commentSpannables = pComments;
		}

		public SpannableString getFavorSpannable() {
			return favorSpannable;
		}

		public void setFavorSpannable(SpannableString mFavorSpannable) {
			this.favorSpannable = mFavorSpannable;
		}

		/**
		 * Returns the cache as it stands, without building.
		 */
		public SpannableStringBuilder peekContentSpannableBuilder() {
			return contentSpannableBuilder;
		}

	}

}
