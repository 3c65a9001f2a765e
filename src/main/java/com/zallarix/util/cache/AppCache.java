/*
 * Keeps app data in two disk caches: `userCache`, opened for the current account's uid, and
 * `globalCache`, opened with id 0 and shared by every account. Each save/get pair uses the same
 * string key. The key is a fixed constant, or a constant joined to an int id or to the current
 * uid. Getters cast whatever `getAsObject` returns, and return null (or 0 for the int getters)
 * when nothing is stored. The static block opens both caches the first time the class is used.
 * After the account changes, `reinit()` must be called, or user data keeps going to the previous
 * uid's cache.
 */
package com.zallarix.util.cache;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.community.models.BaseGame;
import com.zallarix.ccplayer.servicemodules.community.models.Draft;
import com.zallarix.ccplayer.servicemodules.community.models.HtmlResult;
import com.zallarix.ccplayer.servicemodules.config.AppDynamicConfig;
import com.zallarix.ccplayer.servicemodules.home.models.RecommendData;
import com.zallarix.ccplayer.servicemodules.login.fragments.LoginFragment;
import com.zallarix.ccplayer.servicemodules.login.models.LSModel;
import com.zallarix.ccplayer.servicemodules.login.models.LoginAccount;
import com.zallarix.ccplayer.servicemodules.login.models.VisitUser;
import com.zallarix.ccplayer.servicemodules.me.models.GameGift;
import com.zallarix.ccplayer.servicemodules.me.models.UpdateModel;
import com.zallarix.ccplayer.servicemodules.photowall.models.PhotoWall;
import com.zallarix.ccplayer.servicemodules.session.models.GoodFriend;
import com.zallarix.ccplayer.servicemodules.session.models.IContactsItemModel;
import com.zallarix.ccplayer.servicemodules.session.models.PhoneContact;
import com.zallarix.ccplayer.servicemodules.trends.models.TrendsComment;
import com.zallarix.ccplayer.servicemodules.trends.models.TrendsFavor;
import com.zallarix.ccplayer.servicemodules.videos.models.YXVideo;
import com.zallarix.lib.storage.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AppCache {
    private static final String CACHE_GOOD_FRIEND = "ACACHE_GOOD_FRIEND_";
	private static final String CACHE_COMMUNITY = "ACACHE_COMMUNITY_2";
	private static final String CACHE_USER_FOLLOWGAME = "USER_FOLLOWGAME_LIST";
    private static final String CACHE_USER_UNFOLLOWGAME = "USER_UFOLLOWGAME_LIST";
    private static final String CACHE_COMMON_DRAFT = "ACACHE_COMMON_DRAFT";
    //时间轴的好友和贴吧
    private static final String CACHE_USER_TIMELINE_FRIENDS = "ACACHE_USER_TIMELINE_FRIENDS";
    private static final String CACHE_USER_TIMELINE_TIEBA = "ACACHE_USER_TIMELINE_TIEBA";
    private static final String CACHE_FOLLOW_GAME = "ACACHE_GAME_FOLLOW";

    private static final String APPID = "appid";
    private static final String PHONE_FRIEND = "PHONE_FRIEND";
    private static final String DYNAMIC_CONFIG = "dynamic_config";

    private static final String UPLOAD_IMAGE_URLS = "upload_image_urls_";

    public static final String GAME_GIT_DETAIL = "GAME_GIT_DETAIL";

    private static final String TRENDS_COMMENT = "TRENDS_COMMENT";//动态评论
    private static final String TRENDS_FAVOR = "TRENDS_FAVOR";
    private static final String TRENDS_DCOMMENT = "TRENDS_DCOMMENT";
    private static final String TRENDS_DFAVOR = "TRENDS_DFAVOR";

    private static final String CACHE_YXARTICALREAD = "ACACHE_YXARTICALREAD";

    private static final String TIEBA_DRAT = "TIEBA_DRAT";//贴吧草稿
    private static final String TIEBA_SHORT_URL = "TIEZI_SHORT_URL";//短网址
    private static final String TIEBA_VIDEO_LIST = "VIDEO_LIST"; //推荐视频列表
    public static final String PICURL = "PICURL";

    private static final String ACCOUNT_LIST = "ACCOUNT_LIST";//登录账号列表

    private static final String UPDATE_OBJ = "UPDATE_OBJ";

    private static final String VIDEO = "VIDEO";

    private static final String LSLIST = "LSLIST";

    private static final String REPLY = "reply";
    private static final String FLOOR = "floor";
    private static final String VISITUSER_INFO = "VISITUSER_INFO";
    private static final String USER_PHOTOS = "USER_PHOTOS";

	//当前用户的缓存与全局缓存
	public static  ACache userCache;
	/**
	 * Opened with id 0, so entries here, such as the account list and update model, survive
	 * account switches.
	 */
	public static  ACache globalCache;


    public static  MemoryLruCache<Integer, String> memoryCache;

    /**
     * Reopens `userCache` for the uid now returned by `getAccount()`, then stores the
     * `"YouXinCache"` setting again. The default of 0 is clamped to 1 by `setYouXinCacheValue`, so
     * a first call stores 1.
     */
    public static void reinit(){
        userCache = ACache.get(AppContext.getInstance(), AppContext.getInstance().getAccount().getUid());
        setYouXinCacheValue(AppSettings.getIntOrDefault("YouXinCache", 0));
    }

    static {
        // Runs once, at first use of the class, so `AppContext` and its account must already exist
        // by then; a null account here throws during class initialization.
        userCache = ACache.get(AppContext.getInstance(), AppContext.getInstance().getAccount().getUid());
        globalCache = ACache.get(AppContext.getInstance(), 0);
        memoryCache = new MemoryLruCache<Integer, String>(5);
    }

    public static String getCachePath() {
        return ACache.getCacheDir(AppContext.getInstance()).getAbsolutePath();
    }

    public static String getUserCacheDir(){
        // Joins the cache root and the current uid with the platform separator, e.g. root
        // `/data/cache` and uid 42 give `/data/cache/42`.
        return getCachePath() + File.separator + AppContext.getInstance().getAccount().getUid();
    }

    public static void setYouXinCacheValue(int percent){
        // Clamps values below 1 to 1 (0 → 1, -5 → 1, 50 → 50), so the stored setting is never
        // below 1.
        AppSettings.setIntSetting("YouXinCache", percent >= 1 ? percent : 1);
    }

	public static void saveGameFollowCount(int gameId,int count){
		// The key is the id followed by the suffix, e.g. `gameId` 12 gives
		// `"12ACACHE_GAME_FOLLOW"`.
		userCache.put(gameId+CACHE_FOLLOW_GAME,count);
	}

	public static int getGameFollowCount(int gameId){
		// An absent entry reads as 0. An entry stored under the same key as a non-Integer fails
		// the cast with a `ClassCastException`.
		Object o = userCache.getAsObject(gameId + CACHE_FOLLOW_GAME);
		return o == null ? 0 : (Integer)o;
	}

    public static void saveUploadImageUrls(HashMap<String, String> imgMap){
        // A null map is ignored rather than stored, so an earlier map stays in place.
        if(imgMap != null){
            // The current uid is added to the key, e.g. uid 42 gives `"upload_image_urls_42"`.
            // `getUploadImageUrls` must build the key the same way.
            userCache.put(UPLOAD_IMAGE_URLS + AppContext.getInstance().getAccount().getUid(), imgMap);
        }
    }

    public static HashMap<String, String> getUploadImageUrls(){
        return (HashMap<String, String>) userCache.getAsObject(UPLOAD_IMAGE_URLS + AppContext.getInstance().getAccount().getUid());
    }

    public static void saveCommunityContent(int boardId, String listStr) {
		// One entry per board: board 3 uses `"ACACHE_COMMUNITY_23"`, because the prefix already
		// ends in 2.
		userCache.put(CACHE_COMMUNITY + boardId, listStr);
	}

	public static String getCommunityContent(int boardId) {
		return userCache.getAsString(CACHE_COMMUNITY + boardId);
	}

	public static void saveGameGiftDetail(int id, GameGift gift) {
		// The key is `"GAME_GIT_DETAIL"` followed by the gift id; the constant is public, so other
		// code can build or remove the same key.
		userCache.put(GAME_GIT_DETAIL + id, gift);
	}

	public static void saveFollowGames(List<BaseGame> games) {
		userCache.put(CACHE_USER_FOLLOWGAME, games);
	}

	public static List<BaseGame> getFollowGames() {
		// Unchecked cast: because of generic erasure, element types are not checked until the
		// elements are used.
		return (ArrayList<BaseGame>) userCache.getAsObject(CACHE_USER_FOLLOWGAME);
	}

	public static void saveUnfollowGames(List<BaseGame> games) {
		userCache.put(CACHE_USER_UNFOLLOWGAME, games);
	}

	public static List<BaseGame> getUnfollowGames() {
		return (ArrayList<BaseGame>) userCache.getAsObject(CACHE_USER_UNFOLLOWGAME);
	}

    public static void saveAppId(int appId) {
        userCache.put(APPID, appId);
    }

    public static int getAppId() {
        // Same zero-when-absent rule as `getGameFollowCount`.
        final Object obj = userCache.getAsObject(APPID);
        return obj == null ? 0 : (Integer)obj;
    }

    public static void savePicUrl(int id, PicUrl picUrl){
        // The key is `"PICURL"` plus the id; `getPicUrl` must use the same id.
        userCache.put(PICURL + id, picUrl);
    }

    public static PicUrl getPicUrl(int id){
        return (PicUrl) userCache.getAsObject(PICURL + id);
    }

    public static void saveVideoList(int id, ArrayList<RecommendData> recommendDatas){
        // Each id gets its own `"VIDEO_LIST"` entry. `saveVideos` instead keeps a single list
        // under `"VIDEO"`, overwritten on each call.
        userCache.put(TIEBA_VIDEO_LIST + id, recommendDatas);
    }

    public static void saveVideos(ArrayList<YXVideo> videos){
        userCache.put(VIDEO, videos);
    }

    public static void saveTieziShortUrl(int tieziId, String shortUrl){
        // The post id comes before the suffix, e.g. 88 gives `"88TIEZI_SHORT_URL"`.
        userCache.put(tieziId + TIEBA_SHORT_URL, shortUrl);
    }

    public static String getTieziShortUrl(int tieziId){
        return userCache.getAsString(tieziId + TIEBA_SHORT_URL);
    }

    public static void saveTiebaDraft(int boardId, HtmlResult htmlResult){
        // One draft per board, e.g. board 5 uses `"TIEBA_DRAT5"`; a later save for the same board
        // replaces it and `removeTiebaDraft` deletes it.
        userCache.put(TIEBA_DRAT + boardId, htmlResult);
    }

    public static HtmlResult getTiebaDraft(int boardId)    {
        return (HtmlResult) userCache.getAsObject(TIEBA_DRAT + boardId);
    }

    public static void removeTiebaDraft(int boardId){
        userCache.remove(TIEBA_DRAT + boardId);
    }

    public static void saveGoodFriends(List<IContactsItemModel> good) {
        // The current uid is part of the key, so the read in `getGoodFriends` only finds the list
        // while the same account is signed in.
        userCache.put(CACHE_GOOD_FRIEND + AppContext.getInstance().getAccount().getUid(), good);
    }

    public static List<GoodFriend> getGoodFriends() {
        return (ArrayList<GoodFriend>) userCache.getAsObject(CACHE_GOOD_FRIEND + AppContext.getInstance().getAccount().getUid());
    }

    public static void saveReadArticles(ArrayList<String> ids){
        userCache.put(CACHE_YXARTICALREAD + AppContext.getInstance().getAccount().getUid(), ids);
    }

    public static ArrayList<String> getReadArticles(){
        return (ArrayList<String>) userCache.getAsObject(CACHE_YXARTICALREAD + AppContext.getInstance().getAccount().getUid());
    }

	public static void saveAccountList(ArrayList<LoginAccount> list) {
		// Stored globally so the list of signed-in accounts stays available after switching to any
		// of them.
		globalCache.put(ACCOUNT_LIST, list);
	}

    public static ArrayList<LoginAccount> getAccountList() {
        Object obj = globalCache.getAsObject(ACCOUNT_LIST);
        // When the global cache has no list, reads the object file named by
        // `LoginFragment.ACCOUNT_LIST_CACHE_FILE`. That result is returned but not written back
        // into `globalCache`.
        if(obj == null)
	        obj = FileUtil.readObject(LoginFragment.ACCOUNT_LIST_CACHE_FILE);
        return (ArrayList<LoginAccount>) obj;
    }

	//时间轴
	public static void saveTimelineFriends(String timestamp){
		// The timestamp is kept as a String; readers parse it with `Long.valueOf`.
		userCache.put(CACHE_USER_TIMELINE_FRIENDS, timestamp);
	}
	public static void saveTimelineTieba(String timestamp){
		userCache.put(CACHE_USER_TIMELINE_TIEBA, timestamp);
	}

	public static long getTimelineTiebaTime(){
		// An absent value gives 0. A stored string that is not a whole number makes `Long.valueOf`
		// throw `NumberFormatException`.
		String timeStamp= userCache.getAsString(CACHE_USER_TIMELINE_TIEBA);
		return timeStamp == null ? 0 : Long.valueOf(timeStamp);
	}
	public static long getTimelineTiebaTimestamp(){
		// Reads the same key and parses it the same way as `getTimelineTiebaTime`, so both return
		// the same value.
		String timeStamp= userCache.getAsString(CACHE_USER_TIMELINE_TIEBA);
		return timeStamp == null ? 0 : Long.valueOf(timeStamp);
	}

    public static void saveDynamicConfig(AppDynamicConfig config){
        // Kept in the per-user cache, so each account sees its own saved config.
        userCache.put(DYNAMIC_CONFIG, config);
    }

    public static AppDynamicConfig getDynamicConfig(){
        return (AppDynamicConfig) userCache.getAsObject(DYNAMIC_CONFIG);
    }

    public static void saveCommonDrafts(HashMap<String, HashMap<String, String>> draftMap){
        // The whole nested map is written as one object; callers update it by reading, changing
        // and saving it back.
        userCache.put(CACHE_COMMON_DRAFT, draftMap);
    }

    public static HashMap<String, HashMap<String, String>> getCommonDrafts(){
        return (HashMap<String, HashMap<String, String>>) userCache.getAsObject(CACHE_COMMON_DRAFT);
    }

    public static void saveFloorDraft(Draft draft){
        // Writes only drafts marked as changed. The flag is cleared before the write, so saving
        // again without edits does nothing.
        if(draft != null && draft.isChange()){
            draft.setChange(false);
            // Stored as JSON under the id plus `"floor"`, e.g. id 7 gives `"7floor"`.
            // `getFloorDraft` rebuilds the `Draft` from that JSON.
            userCache.put(String.valueOf(draft.getId()) + FLOOR, draft.toJSONObject());
        }
    }

    public static Draft getFloorDraft(int id){
        JSONObject obj = userCache.getAsJSONObject(String.valueOf(id) + FLOOR);
        return obj == null ? null : new Draft(obj);
    }

    public static void removeFloorDraft(int id){
        userCache.remove(String.valueOf(id) + FLOOR);
    }

    public static void saveReplyDraft(Draft draft){
        if(draft != null && draft.isChange()){
            draft.setChange(false);
            // Same rule as floor drafts, but with the suffix `"reply"`, so id 7 gives `"7reply"`
            // and does not clash with `"7floor"`.
            userCache.put(String.valueOf(draft.getId()) + REPLY, draft.toJSONObject());
        }
    }

    public static Draft getReplyDraft(int boardId){
        // The key uses the argument in place of the draft id, so a caller must pass the id that
        // `saveReplyDraft` read from `draft.getId()`.
        JSONObject obj = userCache.getAsJSONObject(String.valueOf(boardId) + REPLY);
        return obj == null ? null : new Draft(obj);
    }

    public static void removeReplyDraft(int boardId){
        userCache.remove(String.valueOf(boardId) + REPLY);
    }

    public static void savePhoneFriends(ArrayList<PhoneContact> phoneContacts){
        userCache.put(PHONE_FRIEND, phoneContacts);
    }

    /**
     * Deletes the saved contacts; `getPhoneFriends` then returns null until they are saved again.
     */
    public static void removePhoneFriends(){
        userCache.remove(PHONE_FRIEND);
    }

    public static ArrayList<PhoneContact> getPhoneFriends(){
        return (ArrayList<PhoneContact>) userCache.getAsObject(PHONE_FRIEND);
    }

    public static void saveTrendsComments(HashMap<Integer, ArrayList<TrendsComment>> map){
        // The whole map is stored under one fixed key, so each save replaces every list saved
        // before.
        userCache.put(TRENDS_COMMENT, map);
    }

    public static HashMap<Integer, ArrayList<TrendsComment>> getTrendsComments(){
        return (HashMap<Integer, ArrayList<TrendsComment>>) userCache.getAsObject(TRENDS_COMMENT);
    }

    public static void saveTrendsFavors(ArrayList<TrendsFavor> favors){
        userCache.put(TRENDS_FAVOR, favors);
    }

    public static ArrayList<TrendsFavor> getTrendsFavors(){
        return (ArrayList<TrendsFavor>) userCache.getAsObject(TRENDS_FAVOR);
    }

    public static void saveTrendsDComments(HashMap<Integer, ArrayList<TrendsComment>> map){
        // Kept apart from `TRENDS_COMMENT` under its own key, so the two maps never overwrite each
        // other.
        userCache.put(TRENDS_DCOMMENT, map);
    }

    public static HashMap<Integer, ArrayList<TrendsComment>> getTrendsDComments(){
        return (HashMap<Integer, ArrayList<TrendsComment>>) userCache.getAsObject(TRENDS_DCOMMENT);
    }

    public static void saveTrendsDFavors(ArrayList<TrendsFavor> favors){
        userCache.put(TRENDS_DFAVOR, favors);
    }

    public static ArrayList<TrendsFavor> getTrendsDFavors(){
        return (ArrayList<TrendsFavor>) userCache.getAsObject(TRENDS_DFAVOR);
    }

    public static void saveLsList(LSModel lsModel) {
        userCache.put(LSLIST, lsModel);
    }

    public static LSModel getLsList() {
        return (LSModel) userCache.getAsObject(LSLIST);
    }


    public static void saveVisitUser(VisitUser visitUser, int uid) {
       // The key uses the visited user's uid, not the current account's, e.g. uid 9 gives
       // `"VISITUSER_INFO9"`; each visited user has their own entry inside the current account's
       // cache.
       userCache.put(VISITUSER_INFO + uid, visitUser);
    }

    public static VisitUser getVisitUser(int uid) {
        return (VisitUser) userCache.getAsObject(VISITUSER_INFO + uid);
    }


    public static List<PhotoWall> getUserPhotos(int id) {
        // Read from the global cache with the id before the suffix, e.g. 9 gives `"9USER_PHOTOS"`.
        return (List<PhotoWall>) globalCache.getAsObject(id + USER_PHOTOS);
    }


    public static void saveUpdateModel(UpdateModel update) {
        // The update model is global, so it is shared by every account until `removeUpdateModel`
        // deletes it.
        globalCache.put(UPDATE_OBJ, update);
    }

    public static UpdateModel getUpdateModel() {
        return (UpdateModel) globalCache.getAsObject(UPDATE_OBJ);
    }

    public static void removeUpdateModel() {
        globalCache.remove(UPDATE_OBJ);
    }

}
