/*
 * Builds and sends the app's server calls through OkGo. Every request is made by post or get,
 * which set the tag and pass the request through common. As a result, each one carries appid and
 * the device and machine headers, plus uid and token while an account exists. Callback methods
 * give the request to send. Methods that report to the UI use fetch instead: it parses the body
 * into an LzyResponse and hands a ReplyHandler the reply, or null on failure. The handler then
 * posts an EventBus event, or calls a weakly held fragment or activity through the main-thread
 * Handler. The build methods return unsent requests. The Sync methods, queryContacts and
 * uploadFiles return their results directly. List calls choose a CacheMode, mostly through
 * firstPage.
 */
package com.zallarix.ccplayer.api;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBGetCommunityResult;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBGetTiebaMessagesResult;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBGetTieziListResult;
import com.zallarix.ccplayer.servicemodules.community.models.BaseGame;
import com.zallarix.ccplayer.servicemodules.community.models.Community;
import com.zallarix.ccplayer.servicemodules.community.models.Post;
import com.zallarix.ccplayer.servicemodules.community.models.TiebaMessage;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.me.models.UserInfoModify;
import com.zallarix.ccplayer.servicemodules.me.models.VisitorRegisterInfo;
import com.zallarix.ccplayer.servicemodules.photowall.models.PhotoWall;
import com.zallarix.ccplayer.servicemodules.session.models.PhoneContact;
import com.zallarix.ccplayer.servicemodules.session.models.TelInfoList;
import com.zallarix.ccplayer.servicemodules.trends.activities.PersonalTrendsActivity;
import com.zallarix.ccplayer.servicemodules.trends.eventbuses.TrendsNewsEvent;
import com.zallarix.ccplayer.servicemodules.trends.fragments.SubGameHubFragment;
import com.zallarix.ccplayer.servicemodules.trends.models.Trends;
import com.zallarix.ccplayer.servicemodules.trends.models.TrendsLink;
import com.zallarix.ccplayer.servicemodules.trends.models.TrendsNews;
import com.zallarix.util.http.UploadFile;
import com.zallarix.util.sendsystem.UploadImageItem;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.JsonUtils;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.SimpleResponse;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.e.b;
import com.lzy.okgo.e.f;
import com.lzy.okgo.request.PostRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;
import okhttp3.Call;
import okhttp3.Response;

/**
 * 所有服务器接口。每个方法发出它名字和参数说的请求；带回调的方法把解析后的回复交给回调（主线程），
 * 其余的把结果发到 EventBus、交给弱引用的界面，或者同步返回。每个请求都带上 uid、token、appid。
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ApiRequests {

    // Main-thread Handler. deliverTrends and fetchPersonalTrends post through it so that the
    // fragment or activity is called on the UI thread, whatever thread runs the ReplyHandler.
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    // <editor-fold defaultstate="collapsed" desc="请求的构造">

    private static <R extends b> R common(R request) {
        // R is the caller's own request type, so post and get hand back their concrete types and
        // chaining keeps working. uid and token are added only while an account exists; a
        // logged-out call still sends appid and the two headers.
        Account account = AppContext.getInstance().getAccount();
        if (account != null) {
            request.params("uid", account.getUid());
            request.params("token", account.getToken());
        }
        request.params("appid", AppContext.getAppId());
        // device is the fixed text android and machine is Build.BRAND. Several calls also send
        // Build.MODEL as a param.
        request.headers("device", "android");
        request.headers("machine", Build.BRAND);
        // The same request object is returned after being changed in place.
        return request;
    }

    static PostRequest<String> post(Object tag, String url) {
        // Several callers pass a null tag, such as uploadLog, followGames and the build methods.
        // common runs the same way for them.
        return common(OkGo.<String>post(url).tag(tag));
    }

    static f<String> get(Object tag, String url) {
        return common(OkGo.<String>get(url).tag(tag));
    }

    private static void send(b request, com.lzy.okgo.b.a callback) {
        // A null callback is swapped for an empty one whose onSuccess ignores the body, so report
        // calls can pass null and the request is still executed. The reply and any error are then
        // lost to the caller.
        request.execute(callback != null ? callback : new com.lzy.okgo.b.d() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
            }
        });
    }

    /** The first page of a list is shown from the cache and then from the server. */
    private static CacheMode firstPage(boolean first) {
        // Example: fetchHomePage with maxOrderKey 0 gets FIRST_CACHE_THEN_REQUEST, and with
        // maxOrderKey 5000 gets NO_CACHE, so later pages always go to the server.
        return first ? CacheMode.FIRST_CACHE_THEN_REQUEST : CacheMode.NO_CACHE;
    }

    private static String join(String[] values) {
        // A null array yields an empty string. Callers such as fetchTrendsNews check for null
        // themselves and send a null param instead.
        if (values == null) return "";
        StringBuilder sb = new StringBuilder();
        for (String v : values) {
            // The comma depends on the builder's length, not on the index. {"7","8","9"} gives
            // "7,8,9", an empty array gives "", and {"","8"} gives "8" because the leading empty
            // value adds nothing. A null element is appended as the text null.
            if (sb.length() > 0) sb.append(',');
            sb.append(v);
        }
        return sb.toString();
    }

    public static String urlEncode(String text) {
        try {
            // Form encoding in UTF-8: "a b&c" becomes "a+b%26c". Only the encoding exception is
            // caught, and in that case the text comes back unchanged.
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /** Sends the request in the background and hands the parsed reply, or null, to onResult. */
    private interface ReplyHandler<T> {
        /**
         * Every implementation must accept null, which stands for onError or a body that did not
         * parse. ok() is the usual test for it.
         */
        void onResult(LzyResponse<T> reply);
    }

    private static <T> void fetch(b request, final Type type, final ReplyHandler<T> handler) {
        // The handler receives the parsed reply from onSuccess and null from onError, so each
        // ReplyHandler holds all the delivery logic for its call.
        request.execute(new com.lzy.okgo.b.d() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LzyResponse<T> reply = null;
                try {
                    // Only the exact TRENDS_LIST object selects TRENDS_GSON, because the test is
                    // identity. An equal Type built elsewhere would be parsed with null passed as
                    // the Gson, and so without the TrendsLink adapter.
                    reply = JsonUtils.fromJsonWith(type == TRENDS_LIST ? TRENDS_GSON : null, s, type);
                } catch (Exception e) {
                    // Any parse exception, including one thrown from the TrendsLink adapter, turns
                    // the whole reply into null. The handler then sees a failure rather than a
                    // partial list.
                    reply = null;
                }
                handler.onResult(reply);
            }

            @Override
            public void onError(String s, Call call, Response response) {
                // Transport errors also reach the handler as null, so handlers cannot tell them
                // apart from a body that failed to parse.
                handler.onResult(null);
            }
        });
    }

    /** Replies whose data the model parses itself (Community, TrendsNews, TiebaMessage). */
    private static final Type RAW = new TypeToken<LzyResponse<com.google.gson.JsonElement>>() {
    }.getType();

    private static String dataText(LzyResponse<com.google.gson.JsonElement> reply) {
        // Gives the model parsers the data's JSON text, or "[]" when the reply is null,
        // unsuccessful or has no data. An object in data comes through as object text, for example
        // {"a":1}.
        return ok(reply) && reply.getData() != null ? reply.getData().toString() : "[]";
    }

    private static boolean ok(LzyResponse<?> reply) {
        // Null-safe: a null reply from fetch's failure paths counts as not successful.
        return reply != null && reply.isSuccess();
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="设备、启动、配置">

    /** 设备码：回复是纯文本（"序号,设备码"）。 */
    public static void fetchDeviceId(Object tag, com.lzy.okgo.b.d callback) {
        // Sends Build.MODEL as a param. common has already put Build.BRAND in the machine header,
        // so the server receives both.
        send(post(tag, ApiUrls.api("/device/code")).params("model", Build.MODEL), callback);
    }

    public static void reportDevice(Object tag, String deviceCode) {
        // These reporting calls pass a null callback, so send supplies its empty one and neither
        // the reply nor a failure reaches the caller.
        send(post(tag, ApiUrls.api("/device/report")).params("deviceCode", deviceCode)
                .params("model", Build.MODEL), null);
    }

    public static void reportStartup(Object tag) {
        // os is the integer SDK level, for example 29, not a version name.
        send(post(tag, ApiUrls.api("/stat/startup")).params("model", Build.MODEL)
                .params("os", Build.VERSION.SDK_INT), null);
    }

    public static void sendPushToken(Object tag) {
        send(post(tag, ApiUrls.api("/push/token")).params("platform", "android"), null);
    }

    public static void requestSync(Object tag) {
        send(post(tag, ApiUrls.api("/push/sync")), null);
    }

    public static void requestRefresh(Object tag) {
        send(post(tag, ApiUrls.api("/push/refresh")), null);
    }

    public static void uploadLog(String content, int level) {
        // Has no tag and no callback, so nothing reports whether the log was accepted.
        send(post(null, ApiUrls.api("/log/upload")).params("content", content).params("level", level), null);
    }

    public static void fetchExtend(Object tag, com.lzy.okgo.b.a callback) {
        // The config reads here set no cache mode of their own.
        send(get(tag, ApiUrls.api("/config/extend")), callback);
    }

    public static void checkUpdate(Object tag, com.lzy.okgo.b.a callback) {
        send(get(tag, ApiUrls.api("/config/update")), callback);
    }

    public static void fetchDiscoverOpt(Object tag, com.lzy.okgo.b.a callback) {
        send(get(tag, ApiUrls.api("/config/discover")), callback);
    }

    public static void fetchBanInfo(Object tag, com.lzy.okgo.b.a callback) {
        send(get(tag, ApiUrls.api("/user/ban_info")), callback);
    }

    public static void fetchTiebaCounts(Object tag, com.lzy.okgo.b.a callback) {
        send(get(tag, ApiUrls.api("/tieba/counts")), callback);
    }

    public static void fetchUserTimeLine(Object tag, com.lzy.okgo.b.a callback) {
        send(get(tag, ApiUrls.api("/user/timeline")), callback);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="登录、注册、账号">

    private static PostRequest<String> loginRequest(Object tag, int level, String deviceCode, String account,
                                                    String password) {
        // Shared by both login variants so that they send the same fields in the same order.
        return post(tag, ApiUrls.api("/user/login")).params("level", level).params("deviceCode", deviceCode)
                .params("account", account).params("password", password);
    }

    /** 登录或注册；timeout 毫秒内没有回复算失败。 */
    public static void loginOrRegister(Object tag, int level, String deviceCode, String account, String password,
                                       boolean remember, long timeout, com.lzy.okgo.b.a callback) {
        // Only this variant sets a per-request timeout, in milliseconds. loginOrRegisterSimple
        // below sends the same request without one.
        send(loginRequest(tag, level, deviceCode, account, password).timeout(timeout), callback);
    }

    public static void loginOrRegisterSimple(Object tag, int level, String deviceCode, String account,
                                             String password, boolean remember, com.lzy.okgo.b.a callback) {
        send(loginRequest(tag, level, deviceCode, account, password), callback);
    }

    public static void loginByWeChat(Object tag, String code, String wxAppId, com.lzy.okgo.b.a callback) {
        send(post(tag, ApiUrls.api("/user/login_wechat")).params("code", code).params("wxAppId", wxAppId), callback);
    }

    /** 退出登录。 */
    public static void logout(Object tag, com.lzy.okgo.b.a callback) {
        send(post(tag, ApiUrls.api("/user/logout")), callback);
    }

    public static PostRequest<String> buildAccountRequest(String username, String password, String serverVersion) {
        // Returned unsent with a null tag. The caller executes it, and it already carries the
        // common params.
        return post(null, ApiUrls.api("/ls/check_login")).params("account", username).params("password", password)
                .params("version", serverVersion);
    }

    public static PostRequest<String> buildAccountQuery(String accountName) {
        return post(null, ApiUrls.api("/ls/query")).params("account", accountName);
    }

    public static void sendSmsCode(Object tag, String phone, com.lzy.okgo.b.a callback) {
        send(post(tag, ApiUrls.api("/user/sms_code")).params("phone", phone), callback);
    }

    public static void checkPhone(Object tag, String phone, String authCode, com.lzy.okgo.b.a callback) {
        send(post(tag, ApiUrls.api("/user/check_phone")).params("phone", phone).params("code", authCode), callback);
    }

    public static void checkAuthCode(Object tag, String account, String authCode, com.lzy.okgo.b.a callback) {
        send(post(tag, ApiUrls.api("/user/auth_code")).params("account", account).params("code", authCode),
                callback);
    }

    public static void fetchBindCode(Object tag, String account, int type, int step, com.lzy.okgo.b.a callback) {
        send(post(tag, ApiUrls.api("/user/bind_code")).params("account", account).params("type", type)
                .params("step", step), callback);
    }

    public static void submitPassword(Object tag, String password, String account, int type,
                                      com.lzy.okgo.b.a callback) {
        send(post(tag, ApiUrls.api("/user/set_password")).params("password", password).params("account", account)
                .params("type", type), callback);
    }

    /** 校验当前密码。 */
    public static void verifyPassword(Object tag, String password, com.lzy.okgo.b.a callback) {
        send(post(tag, ApiUrls.api("/user/verify_password")).params("password", password), callback);
    }

    public static void submitBindAccount(Object tag, int type, String code, String password, String confirm,
                                         String phone, int step, com.lzy.okgo.b.a callback) {
        send(post(tag, ApiUrls.api("/user/bind_account")).params("type", type).params("code", code)
                .params("password", password).params("repassword", confirm).params("phone", phone)
                .params("step", step), callback);
    }

    private static PostRequest<String> updateRequest(Object tag, UserInfoModify data) {
        PostRequest<String> request = post(tag, ApiUrls.api("/user/update"));
        // Each entry of getUpdateInfos becomes one param under its own key, so the request sends
        // exactly the entries in that map. An empty map sends only the common params.
        for (Map.Entry<String, String> e : data.getUpdateInfos().entrySet()) {
            request.params(e.getKey(), e.getValue());
        }
        return request;
    }

    public static void updateUserInfo(Object tag, UserInfoModify data, com.lzy.okgo.b.a callback) {
        send(updateRequest(tag, data), callback);
    }

    /** 同步修改资料；请求失败时 code 是 -1。 */
    public static SimpleResponse updateUserInfoSync(UserInfoModify data) {
        SimpleResponse response = new SimpleResponse();
        // The code starts at -1 and stays there if execute, reading the body or init throws. In
        // that case the exception message goes into desc.
        response.setCode(-1);
        // execute() blocks until the reply arrives, so this method is for background threads.
        // try-with-resources closes the Response even when init throws.
        try (Response res = updateRequest(null, data).execute()) {
            response.init(res.body().string());
        } catch (Exception e) {
            response.setDesc(e.getMessage());
        }
        return response;
    }

    public static Response registerVisitorSync(Object tag, VisitorRegisterInfo info, String photo) throws java.io.IOException {
        PostRequest<String> request = post(tag, ApiUrls.api("/user/register_visitor"));
        // uid and token are set from info, in addition to those common adds when an account
        // exists. avatar takes photo as given.
        request.params("uid", info.uid).params("token", info.token).params("wjacct", info.wjacct)
                .params("sex", info.sex).params("nickname", info.nickname).params("password", info.pass)
                .params("repassword", info.repass).params("phone", info.phone).params("code", info.code)
                .params("avatar", photo);
        // The Response is returned open, so the caller must close it. The other synchronous calls
        // here close theirs.
        return request.execute();
    }

    public static void fetchVisitUser(Object tag, int uid, com.lzy.okgo.b.a callback) {
        send(get(tag, ApiUrls.api("/user/info")).params("touid", uid), callback);
    }

    public static void fetchInviteCode(Object tag, com.lzy.okgo.b.a callback) {
        send(get(tag, ApiUrls.api("/user/invite_code")), callback);
    }

    public static void fetchHongBaoCode(Object tag, com.lzy.okgo.b.a callback) {
        send(post(tag, ApiUrls.api("/user/hongbao_code")), callback);
    }

    public static void getTransactionRecords(Object tag, boolean refresh, int since, int count,
                                             com.lzy.okgo.b.a callback) {
        // refresh true reads the cache first; false goes straight to the server.
        send(get(tag, ApiUrls.api("/user/transactions")).params("since", since).params("count", count)
                .cacheMode(firstPage(refresh)), callback);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="好友">

    public static void fetchFriendsList(Object tag, com.lzy.okgo.b.a callback) {
        // Always cache first and then the server, so the caller may be given a cached result
        // before the fresh one.
        send(get(tag, ApiUrls.api("/friend/list")).cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST), callback);
    }

    public static void fetchGoodFriends(Object tag, int tId, com.lzy.okgo.b.a callback) {
        send(get(tag, ApiUrls.api("/tieba/post_members")).params("tid", tId)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST), callback);
    }

    public static void fetchRecommendFriends(Object tag, String url, int count, int type, int page,
                                             com.lzy.okgo.b.a callback) {
        // The url comes from the caller. Pages 0 and 1 both count as first and read the cache
        // first; page 2 and later get NO_CACHE.
        send(get(tag, url).params("count", count).params("type", type).params("page", page)
                .cacheMode(firstPage(page <= 1)), callback);
    }

    /** 检查添加好友是否需要验证。 */
    public static void checkFriendApply(Object tag, int uid, com.lzy.okgo.b.a callback) {
        send(post(tag, ApiUrls.api("/friend/apply_check")).params("touid", uid), callback);
    }

    public static void sendFriendRequest(Object tag, int uid, String message, com.lzy.okgo.b.a callback) {
        send(post(tag, ApiUrls.api("/friend/apply")).params("touid", uid).params("message", message), callback);
    }

    /** 同步查询通讯录里的号码；失败时返回 null。 */
    public static TelInfoList queryContacts(Object tag, String phoneNumbers, List<PhoneContact> contacts) {
        // Blocks and closes the Response itself. Network and JSON failures are caught and give
        // null, the same as a bad code, so callers cannot tell the cases apart.
        try (Response res = post(tag, ApiUrls.api("/friend/contacts")).params("phones", phoneNumbers).execute()) {
            JSONObject json = new JSONObject(res.body().string());
            // Any code other than 200 gives null. A body without a code gives null too, since
            // optInt then yields 0.
            if (json.optInt("code") != 200) return null;
            TelInfoList list = new TelInfoList();
            // initData receives both the server JSON and the caller's contacts list.
            list.initData(json, contacts);
            return list;
        } catch (Exception e) {
            return null;
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="游戏、礼包、首页、视频">

    public static void fetchGame(Object tag, int gameId, com.lzy.okgo.b.a callback) {
        send(get(tag, ApiUrls.api("/game/info")).params("gid", gameId), callback);
    }

    /** Several games by id (a JSON array of gids). */
    public static void fetchGames(Object tag, List<Integer> gameIds, com.lzy.okgo.b.a callback) {
        // The ids are sent as one JSON array string: the list 3, 7, 12 goes out as "[3,7,12]".
        send(get(tag, ApiUrls.api("/game/list")).params("gids", new JSONArray(gameIds).toString()), callback);
    }

    public static void fetchCommunityGames(Object tag, com.lzy.okgo.b.a callback) {
        send(get(tag, ApiUrls.api("/game/community")).cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST), callback);
    }

    public static void followGames(List<BaseGame> games, int type, com.lzy.okgo.b.a callback) {
        JSONArray gids = new JSONArray();
        // Collects getGId of each game into a JSON array string; an empty list sends "[]". The tag
        // is null here.
        for (BaseGame game : games) gids.put(game.getGId());
        send(post(null, ApiUrls.api("/game/follow")).params("gids", gids.toString()).params("type", type), callback);
    }

    /** 一个用户关注的游戏。 */
    public static void fetchDoubleGameList(Object tag, int uid, int gId, int count, com.lzy.okgo.b.a callback) {
        // gId is the paging point here: 0 means the first page and reads the cache first, and any
        // other value skips the cache.
        send(get(tag, ApiUrls.api("/user/follow_games")).params("touid", uid).params("gid", gId)
                .params("count", count).cacheMode(firstPage(gId == 0)), callback);
    }

    /** 图集列表。 */
    public static void fetchPhotoSets(Object tag, int count, int lastId, com.lzy.okgo.b.a callback) {
        send(get(tag, ApiUrls.api("/yellow/photosets")).params("count", count).params("lastId", lastId), callback);
    }

    public static void fetchPhotoList(Object tag, int photoSetId, com.lzy.okgo.b.a callback) {
        send(get(tag, ApiUrls.api("/yellow/photos")).params("id", photoSetId), callback);
    }

    public static void getMyGameGifts(Object tag, boolean refresh, int count, int since, com.lzy.okgo.b.a callback) {
        send(get(tag, ApiUrls.api("/gift/mine")).params("count", count).params("since", since)
                .cacheMode(firstPage(refresh)), callback);
    }

    public static void searchGameGifts(Object tag, boolean refresh, String key, int type, int count, int lastId,
                                       com.lzy.okgo.b.a callback) {
        send(get(tag, ApiUrls.api("/gift/search")).params("key", key).params("type", type).params("count", count)
                .params("lastId", lastId).cacheMode(firstPage(refresh)), callback);
    }

    public static void fetchGameGift(Object tag, boolean useCache, int giftId, com.lzy.okgo.b.a callback) {
        send(get(tag, ApiUrls.api("/gift/detail")).params("id", giftId).cacheMode(firstPage(useCache)), callback);
    }

    public static void fetchGiftCode(Object tag, boolean useCache, int giftId, com.lzy.okgo.b.a callback) {
        send(post(tag, ApiUrls.api("/gift/code")).params("id", giftId), callback);
    }

    public static void fetchYXCategories(Object tag, JsonCallback callback) {
        send(get(tag, ApiUrls.api("/home/categories")).cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST), callback);
    }

    public static void fetchHomePage(Object tag, long maxOrderKey, int count, int categoryId,
                                     com.lzy.okgo.b.a callback) {
        send(get(tag, ApiUrls.api("/home/page")).params("maxOrderKey", maxOrderKey).params("count", count)
                .params("categoryId", categoryId).cacheMode(firstPage(maxOrderKey == 0)), callback);
    }

    public static void fetchVideos(Object tag, com.lzy.okgo.b.a callback) {
        send(get(tag, ApiUrls.api("/video/list")).cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST), callback);
    }

    public static void fetchRecommendData(Object tag, int categoryId, long offset, int count,
                                          com.lzy.okgo.b.a callback) {
        // offset 0 is the first page and reads the cache first; offset 20 goes straight to the
        // server.
        send(get(tag, ApiUrls.api("/video/recommend")).params("categoryId", categoryId).params("offset", offset)
                .params("count", count).cacheMode(firstPage(offset == 0)), callback);
    }

    /** 视频的播放地址：回复是纯文本。 */
    public static void fetchUrlById(Object tag, int sourceId, com.lzy.okgo.b.a callback) {
        send(get(tag, ApiUrls.api("/video/play_url")).params("id", sourceId), callback);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="动态">

    private static void deliverTrends(final int pageIndex, final LzyResponse<ArrayList<Trends>> reply,
                                      final WeakReference<SubGameHubFragment> ref) {
        // Posts to MAIN so that the fragment is called on the UI thread. If the fragment has been
        // collected, the result is dropped without a call.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                SubGameHubFragment fragment = ref.get();
                if (fragment == null) return;
                if (ok(reply)) {
                    // Success with null data still reports an empty list, so onRequestSucceeded is
                    // never given null.
                    fragment.onRequestSucceeded(pageIndex,
                            reply.getData() != null ? reply.getData() : new ArrayList<Trends>());
                } else {
                    // Without a parsed reply, the page index fills the code argument and the
                    // message is empty: a network failure on page 3 calls onRequestFailed(3, "").
                    fragment.onRequestFailed(reply != null ? reply.getCode() : pageIndex,
                            reply != null ? reply.getDesc() : "");
                }
            }
        });
    }

    // fetch compares against this object by identity, so every trends call must pass this constant
    // to get TRENDS_GSON.
    private static final Type TRENDS_LIST = new TypeToken<LzyResponse<ArrayList<Trends>>>() {
    }.getType();

    /** Trends' links keep their kind: each is built as TrendsLink.toLinkList builds it, by its type. */
    private static final com.google.gson.Gson TRENDS_GSON = new com.google.gson.GsonBuilder()
            .registerTypeAdapter(TrendsLink.class, new com.google.gson.JsonDeserializer<TrendsLink>() {
                @Override
                public TrendsLink deserialize(com.google.gson.JsonElement json, Type type,
                                              com.google.gson.JsonDeserializationContext context) {
                    // Wraps the single link object in brackets so that toLinkList builds it by its
                    // type, then takes element 0: a link object X becomes "[X]". If toLinkList
                    // returned an empty list, get(0) would throw, and fetch would turn the whole
                    // page into a null reply.
                    return TrendsLink.toLinkList("[" + json + "]").get(0);
                }
            }).create();

    /**
     * 动态列表（url 是最新或最热）；第一页的回复也存为 firstPageKey 的缓存，请求失败时拿它顶替。
     */
    public static void fetchTrendsList(Object tag, final int pageIndex, String firstPageKey, String url,
                                       int prevCursor, int pageSize, ArrayList<Trends> shown,
                                       ArrayList<Trends> sending, final WeakReference<SubGameHubFragment> ref) {
        f<String> request = get(tag, url).params("cursor", prevCursor).params("count", pageSize);
        // A null or empty firstPageKey sets neither cacheKey nor cacheMode, so that request goes
        // out without the fallback to a stored reply.
        if (firstPageKey != null && !firstPageKey.isEmpty()) {
            request.cacheKey(firstPageKey).cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE);
        }
        fetch(request, TRENDS_LIST, new ReplyHandler<ArrayList<Trends>>() {
            @Override
            public void onResult(LzyResponse<ArrayList<Trends>> reply) {
                // pageIndex reaches the fragment unchanged. All three hub list calls share this
                // delivery through deliverTrends.
                deliverTrends(pageIndex, reply, ref);
            }
        });
    }

    public static void fetchSubGameHubByLink(Object tag, final int pageIndex, String firstPageKey, int prevCursor,
                                             int gameId, int pageSize,
                                             final WeakReference<SubGameHubFragment> ref) {
        // Trends are chosen by gid, with the same cursor and count paging as fetchTrendsList, and
        // no cache key is set.
        f<String> request = get(tag, ApiUrls.getGameTrendsListUrl()).params("gid", gameId)
                .params("cursor", prevCursor).params("count", pageSize);
        fetch(request, TRENDS_LIST, new ReplyHandler<ArrayList<Trends>>() {
            @Override
            public void onResult(LzyResponse<ArrayList<Trends>> reply) {
                deliverTrends(pageIndex, reply, ref);
            }
        });
    }

    public static void fetchSubGameHubByCid(Object tag, final int pageIndex, String url, int trendsId,
                                            final WeakReference<SubGameHubFragment> ref) {
        // Asks by a single id and still expects a trends list back, which is delivered through
        // deliverTrends like the pages.
        fetch(get(tag, url).params("id", trendsId), TRENDS_LIST, new ReplyHandler<ArrayList<Trends>>() {
            @Override
            public void onResult(LzyResponse<ArrayList<Trends>> reply) {
                deliverTrends(pageIndex, reply, ref);
            }
        });
    }

    /** 个人空间的动态：id 是上一页最后一条，0 为第一页。 */
    public static void fetchPersonalTrends(Object tag, String cursor, int userId, int pageType, int id,
                                           final WeakReference<PersonalTrendsActivity> ref) {
        f<String> request = get(tag, ApiUrls.getTrendsCursor()).params("touid", userId).params("type", pageType)
                .params("lastId", id);
        fetch(request, TRENDS_LIST, new ReplyHandler<ArrayList<Trends>>() {
            @Override
            public void onResult(final LzyResponse<ArrayList<Trends>> reply) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        PersonalTrendsActivity activity = ref.get();
                        if (activity == null) return;
                        // The activity gets the list, or an empty one when data is null. On
                        // failure it gets onLoadFailed with the reply's desc, or an empty text
                        // when no reply was parsed. Nothing is delivered once the activity has
                        // been collected.
                        if (ok(reply)) {
                            activity.onLoadComplete(reply.getData() != null ? reply.getData()
                                    : new ArrayList<Trends>());
                        } else {
                            activity.onLoadFailed(reply != null ? reply.getDesc() : "");
                        }
                    }
                });
            }
        });
    }

    public static void addFavor(Object tag, int trendsId, int trendsUid, com.lzy.okgo.b.a callback) {
        send(post(tag, ApiUrls.api("/trends/favor")).params("id", trendsId).params("touid", trendsUid), callback);
    }

    public static void cancelFavor(Object tag, int trendsId, int favorId, com.lzy.okgo.b.a callback) {
        send(post(tag, ApiUrls.api("/trends/unfavor")).params("id", trendsId).params("favorId", favorId), callback);
    }

    public static void addComment(Object tag, int trendsId, int trendsUid, int toUid, int toCommentId,
                                  String comment, com.lzy.okgo.b.a callback) {
        // trendsUid goes out as ownerUid and toUid as touid, next to the comment's id, target
        // comment and text.
        send(post(tag, ApiUrls.api("/trends/comment")).params("id", trendsId).params("ownerUid", trendsUid)
                .params("touid", toUid).params("toCommentId", toCommentId).params("content", comment), callback);
    }

    public static void addComments(Object tag, String comments, com.lzy.okgo.b.a callback) {
        send(post(tag, ApiUrls.api("/trends/comments")).params("comments", comments), callback);
    }

    public static void deleteComment(Object tag, int trendsId, int commentId, com.lzy.okgo.b.a callback) {
        send(post(tag, ApiUrls.api("/trends/comment_delete")).params("id", trendsId).params("commentId", commentId),
                callback);
    }

    public static void deleteComments(Object tag, String comments, com.lzy.okgo.b.a callback) {
        send(post(tag, ApiUrls.api("/trends/comments_delete")).params("comments", comments), callback);
    }

    public static void deleteTrends(Object tag, int trendsId, com.lzy.okgo.b.a callback) {
        send(post(tag, ApiUrls.api("/trends/delete")).params("id", trendsId), callback);
    }

    /** 管理员处理一条动态（type 2 删除）。 */
    public static void manageTrends(Object tag, int uid, int trendsId, int type, com.lzy.okgo.b.a callback) {
        send(post(tag, ApiUrls.api("/trends/manage")).params("touid", uid).params("id", trendsId)
                .params("type", type), callback);
    }

    private static ReplyHandler<com.google.gson.JsonElement> postNews(final int page) {
        return new ReplyHandler<com.google.gson.JsonElement>() {
            @Override
            public void onResult(LzyResponse<com.google.gson.JsonElement> reply) {
                List<TrendsNews> list = TrendsNews.toModelList(dataText(reply));
                // dataText turns a failed reply into "[]", so TrendsNewsEvent is posted on both
                // success and failure. Subscribers must read its success flag, not just the list.
                EventBus.getDefault().post(TrendsNewsEvent.create(ok(reply), page, list));
            }
        };
    }

    /** 动态消息，结果发 TrendsNewsEvent；url 不空时第一页的回复缓存在 trendsNewsCacheKey 下。 */
    public static void fetchTrendsNews(Object tag, String url, int page, int minCount, int lastId, int count,
                                       String[] ids, int type) {
        // The request always goes to ApiUrls.trendsNewsUrl(); the url argument only switches on
        // the cache fallback below. With ids null the ids param is null; otherwise {"4","9"} is
        // sent as "4,9".
        f<String> request = get(tag, ApiUrls.trendsNewsUrl()).params("lastId", lastId).params("count", count)
                .params("type", type).params("ids", ids == null ? null : join(ids));
        if (url != null && !url.isEmpty()) {
            request.cacheKey(ApiUrls.trendsNewsCacheKey()).cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE);
        }
        fetch(request, RAW, postNews(page));
    }

    /** 按 "from-to-action-entity" 键取动态消息，结果发 TrendsNewsEvent。 */
    public static void fetchMessagesByFtai(Object tag, String url, int page, String[] keys) {
        // Keys are joined with commas, so "1-2-3-4" and "5-6-7-8" become "1-2-3-4,5-6-7-8". The
        // result is posted as a TrendsNewsEvent for page, as in fetchTrendsNews.
        fetch(post(tag, ApiUrls.api("/trends/news_by_keys")).params("keys", join(keys)), RAW,
                postNews(page));
    }

    /** 删除一条消息记录。 */
    public static void deleteNews(Object tag, String typeName, Integer id, Integer position,
                                         com.lzy.okgo.b.a callback) {
        send(post(tag, ApiUrls.api("/news/delete")).params("type", typeName).params("id", id), callback);
    }

    public static void fetchTrendsFavorList(Object tag, String url, int trendsId, int page, int count,
                                            com.lzy.okgo.b.a callback) {
        // The url is the caller's. Paging here is by page number and count, not by a last id.
        send(get(tag, url).params("id", trendsId).params("page", page).params("count", count), callback);
    }

    /** 一个用户的文章评论。 */
    public static void fetchUserArticleComments(Object tag, boolean refresh, int uid, int lastId, int count,
                                                com.lzy.okgo.b.a callback) {
        send(get(tag, ApiUrls.api("/article/user_comments")).params("touid", uid).params("lastId", lastId)
                .params("count", count).cacheMode(firstPage(refresh)), callback);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="照片墙、评论、点赞">

    public static void fetchPhotoWallPage(Object tag, int lastId, com.lzy.okgo.b.a callback) {
        // lastId 0 is the first page and reads the cache first; any other lastId goes straight to
        // the server. fetchPhotoWallList below pages the same way.
        send(get(tag, ApiUrls.api("/photowall/list")).params("lastId", lastId).cacheMode(firstPage(lastId == 0)),
                callback);
    }

    public static void fetchPhotoWallList(Object tag, int lastId, int uid, int count, com.lzy.okgo.b.a callback) {
        send(get(tag, ApiUrls.api("/photowall/user")).params("lastId", lastId).params("touid", uid)
                .params("count", count).cacheMode(firstPage(lastId == 0)), callback);
    }

    public static void fetchPhotoWallInfo(Object tag, int wallId, com.lzy.okgo.b.a callback) {
        send(get(tag, ApiUrls.api("/photowall/info")).params("id", wallId), callback);
    }

    public static PostRequest<String> buildPhotoWallRequest(PhotoWall wall, List<UploadImageItem> items) {
        // Returned unsent with a null tag. Null content is sent as an empty string, otherwise as
        // its toString(). Null items send pictures as ""; otherwise pictures is the JSON array
        // from UploadImageItem.urlsToJsonArray.
        return post(null, ApiUrls.api("/photowall/create")).params("title", wall.getTitle())
                .params("content", wall.getContent() == null ? "" : wall.getContent().toString())
                .params("type", wall.getType()).params("pictures", items == null ? "" : UploadImageItem.urlsToJsonArray(items).toString());
    }

    /** 删除自己的照片墙。 */
    public static void deletePhotoWall(Object tag, int wallId, com.lzy.okgo.b.a callback) {
        send(post(tag, ApiUrls.api("/photowall/delete")).params("id", wallId), callback);
    }

    /** 管理员删除别人的内容：type 1 帖子，3 照片墙。 */
    public static void manageDelete(Object tag, int uid, int id, int type, com.lzy.okgo.b.a callback) {
        send(post(tag, ApiUrls.api("/manage/delete")).params("touid", uid).params("id", id).params("type", type),
                callback);
    }

    /** 评论列表：type 1 照片墙，2 文章。 */
    public static void fetchComments(Object tag, int rid, int type, int lastId, com.lzy.okgo.b.a callback) {
        send(get(tag, ApiUrls.api("/comment/list")).params("rid", rid).params("type", type).params("lastId", lastId),
                callback);
    }

    public static void createComment(Object tag, int type, int rid, int toUid, int toId, String content, String key,
                                      com.lzy.okgo.b.a callback) {
        send(post(tag, ApiUrls.api("/comment/create")).params("type", type).params("rid", rid)
                .params("touid", toUid).params("toId", toId).params("content", content).params("key", key), callback);
    }

    /** 删除评论。 */
    public static void deleteCommentById(Object tag, int commentId, com.lzy.okgo.b.a callback) {
        send(post(tag, ApiUrls.api("/comment/delete")).params("id", commentId), callback);
    }

    /** 点赞。 */
    public static void createFavor(Object tag, int rid, int type, com.lzy.okgo.b.a callback) {
        send(post(tag, ApiUrls.api("/favor/create")).params("rid", rid).params("type", type), callback);
    }

    /** 取消点赞。 */
    public static void deleteFavor(Object tag, int rid, int type, com.lzy.okgo.b.a callback) {
        send(post(tag, ApiUrls.api("/favor/delete")).params("rid", rid).params("type", type), callback);
    }

    /** 点赞的人。 */
    public static void fetchFavorUsers(Object tag, int rid, int type, int lastId, com.lzy.okgo.b.a callback) {
        send(get(tag, ApiUrls.api("/favor/list")).params("rid", rid).params("type", type).params("lastId", lastId),
                callback);
    }

    /** 照片墙和文章的消息。 */
    public static void fetchUnreadMessages(Object tag, boolean useCache, String[] fromUids, int pageSize, int count,
                                           int lastId, com.lzy.okgo.b.a callback) {
        // A null fromUids sends a null param; otherwise the uids go comma-joined, so {"5","6"} is
        // sent as "5,6".
        send(get(tag, ApiUrls.api("/news/list")).params("fromUids", fromUids == null ? null : join(fromUids))
                .params("pageSize", pageSize).params("count", count).params("lastId", lastId)
                .cacheMode(firstPage(useCache)), callback);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="社区：帖子、回复、标签、收藏">

    /**
     * 一个游戏的帖子。loadType 2 是加载更多，其余是刷新；结果发 EBGetTieziListResult，第一页
     * 还发 EBGetCommunityResult。
     */
    public static void fetchTieziList(Object tag, int gId, String label, int tid, int count, int plugin, int type,
                                      final int loadType) {
        // tid 0 marks the first page, and that decides whether EBGetCommunityResult is posted as
        // well.
        final boolean firstPage = tid == 0;
        f<String> request = get(tag, ApiUrls.api("/tieba/list")).params("gid", gId).params("label", label)
                .params("tid", tid).params("count", count).params("plugin", plugin).params("type", type);
        fetch(request, RAW, new ReplyHandler<com.google.gson.JsonElement>() {
            @Override
            public void onResult(LzyResponse<com.google.gson.JsonElement> reply) {
                // Parsing only happens for a successful reply. Both events treat a non-null
                // Community as success, so an ok reply that parses to null is reported as a
                // failure.
                Community community = ok(reply) ? Community.getCommunity(dataText(reply)) : null;
                // loadType 2 maps to 1 and every other value to 0: loadType 2 posts 1, and
                // loadType 1 posts 0.
                EventBus.getDefault().post(EBGetTieziListResult.getInstance(community != null,
                        loadType == 2 ? 1 : 0, community));
                // On the first page a second event is posted even when the request failed, and
                // then it carries false and a null community.
                if (firstPage) {
                    EventBus.getDefault().post(EBGetCommunityResult.getInstance(community != null, community));
                }
            }
        });
    }

    public static void fetchEliteDetail(Object tag, boolean refresh, int gId, String labelIds, int lastTid,
                                        int count, int category, com.lzy.okgo.b.a callback) {
        send(get(tag, ApiUrls.api("/tieba/elite")).params("gid", gId).params("labels", labelIds)
                .params("lastTid", lastTid).params("count", count).params("category", category)
                .cacheMode(firstPage(refresh)), callback);
    }

    public static void requestEliteDetail(Object tag, boolean refresh, int gId, String label, int start, int count,
                                          int sort, com.lzy.okgo.b.a callback) {
        send(get(tag, ApiUrls.api("/tieba/elite_by_label")).params("gid", gId).params("label", label)
                .params("start", start).params("count", count).params("sort", sort).cacheMode(firstPage(refresh)),
                callback);
    }

    public static void fetchLabelList(Object tag, String url, int gId, int type, com.lzy.okgo.b.a callback) {
        // The url comes from the caller, and labels always read the cache first.
        send(get(tag, url).params("gid", gId).params("type", type).cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST),
                callback);
    }

    public static void requestEliteTags(Object tag, String url, int gId, int type, com.lzy.okgo.b.a callback) {
        // Same request and callback as fetchLabelList, under a second name.
        fetchLabelList(tag, url, gId, type, callback);
    }

    /** 精华标签的增删改排（action：create、delete、update、order）。 */
    public static void editEliteTags(Object tag, String action, int gId, int id, String name, String ids,
                                     com.lzy.okgo.b.a callback) {
        send(post(tag, ApiUrls.api("/tieba/elite_tag_edit")).params("action", action).params("gid", gId)
                .params("id", id).params("name", name).params("ids", ids), callback);
    }

    /** 设为精华（labelId 0 为取消）。 */
    public static void setElite(Object tag, int tid, int labelId, com.lzy.okgo.b.a callback) {
        send(post(tag, ApiUrls.api("/tieba/set_elite")).params("tid", tid).params("label", labelId), callback);
    }

    /** 申请精华。 */
    public static void applyElite(Object tag, int tid, int gId, com.lzy.okgo.b.a callback) {
        send(post(tag, ApiUrls.api("/tieba/apply_elite")).params("tid", tid).params("gid", gId), callback);
    }

    public static void deleteTiezi(Object tag, int tid, com.lzy.okgo.b.a callback) {
        send(post(tag, ApiUrls.api("/tieba/delete")).params("tid", tid), callback);
    }

    public static void deleteTieba(int tid, ZzResponseCallBack callback) {
        // Delegates with a null tag. ZzResponseCallBack is passed where deleteTiezi expects its
        // callback parameter type.
        deleteTiezi(null, tid, callback);
    }

    /** 置顶（type：0 取消，1 置顶，2 红色置顶 ...）。 */
    public static void setTieziState(Object tag, int tid, int type, ZzResponseCallBack callback) {
        send(post(tag, ApiUrls.api("/tieba/set_top")).params("tid", tid).params("type", type), callback);
    }

    public static void fetchTieziDetail(Object tag, boolean refresh, int tid, int lzType, int floor, int count,
                                        int floorId, int order, int needReply, ZzResponseCallBack callback) {
        send(get(tag, ApiUrls.api("/tieba/detail")).params("tid", tid).params("lz", lzType).params("floor", floor)
                .params("count", count).params("floorId", floorId).params("order", order)
                .params("needReply", needReply), callback);
    }

    public static void fetchPostReplies(Object tag, boolean refresh, int pcid, int start, int count, int order,
                                        ZzResponseCallBack callback) {
        send(get(tag, ApiUrls.api("/tieba/floor_replies")).params("pcid", pcid).params("start", start)
                .params("count", count).params("order", order), callback);
    }

    public static void likeTiezi(Object tag, int tid, ZzResponseCallBack callback) {
        send(post(tag, ApiUrls.api("/tieba/like")).params("tid", tid), callback);
    }

    /** 短链接：回复的 data 是短地址。 */
    public static void convertLongUrl(Object tag, String longUrl, ZzResponseCallBack callback) {
        send(post(tag, ApiUrls.api("/url/shorten")).params("url", longUrl), callback);
    }

    /** 短链接还原：回复是 {url}。 */
    public static void expandShortUrl(Object tag, String shortUrl, com.lzy.okgo.b.a callback) {
        send(get(tag, ApiUrls.api("/url/expand")).params("url", shortUrl), callback);
    }

    public static void deleteReply(Object tag, int tid, int pcid, com.lzy.okgo.b.a callback) {
        send(post(tag, ApiUrls.api("/tieba/delete_reply")).params("tid", tid).params("pcid", pcid), callback);
    }

    public static void deleteSubjectReplyComment(int tid, int pcid, ZzResponseCallBack callback) {
        // Delegates to deleteReply with a null tag.
        deleteReply(null, tid, pcid, callback);
    }

    /** Deletes one reply (pid) inside a floor (pcid). */
    public static void deleteReplyByPrid(Object tag, int pcid, int pid, com.lzy.okgo.b.a callback) {
        send(post(tag, ApiUrls.api("/tieba/delete_sub_reply")).params("pcid", pcid).params("pid", pid), callback);
    }

    public static void getFloorDetail(Object tag, boolean refresh, int pcId, int pid, int order, int count,
                                      com.lzy.okgo.b.a callback) {
        send(get(tag, ApiUrls.api("/tieba/floor")).params("pcid", pcId).params("pid", pid).params("order", order)
                .params("count", count).cacheMode(firstPage(refresh)), callback);
    }

    public static void fetchPostReply(Object tag, boolean useCache, int pid, com.lzy.okgo.b.a callback) {
        send(get(tag, ApiUrls.api("/tieba/reply")).params("pid", pid), callback);
    }

    public static void replyToPost(Object tag, int tid, int pcId, int authorUid, String content, int reUid, int pid,
                                   String key, com.lzy.okgo.b.a callback) {
        send(post(tag, ApiUrls.api("/tieba/reply_create")).params("tid", tid).params("pcid", pcId)
                .params("authorUid", authorUid).params("content", content).params("reuid", reUid)
                .params("pid", pid).params("key", key), callback);
    }

    /** 新帖（Post.type 1）：内容等由上传任务补上。 */
    public static PostRequest<String> buildNewPostRequest(Object tag, Post post) {
        return post(tag, ApiUrls.api("/tieba/create")).params("gid", post.getGId()).params("title", post.getTitle());
    }

    /** 回帖（Post.type 2）。 */
    public static PostRequest<String> buildCommentPostRequest(Object tag, Post post) {
        // Only the tid and the common params are set, and the returned request is not sent.
        return post(tag, ApiUrls.api("/tieba/comment_create")).params("tid", post.getTid());
    }

    public static void fetchPluginTiezi(Object tag, boolean refresh, int lastId, int count, int gameType, String key,
                                        com.lzy.okgo.b.a callback) {
        // Cache first only for a refresh without a search key. A refresh with the key "rpg" gets
        // NO_CACHE, so search results are always fetched from the server.
        send(get(tag, ApiUrls.api("/tieba/plugins")).params("lastId", lastId).params("count", count)
                .params("gameType", gameType).params("key", key).cacheMode(firstPage(refresh && (key == null
                        || key.isEmpty()))), callback);
    }

    public static void fetchPostBars(Object tag, boolean refresh, int gId, String title, int tid, int count,
                                     int sort, int emotionOn, com.lzy.okgo.b.a callback) {
        send(get(tag, ApiUrls.api("/tieba/bar")).params("gid", gId).params("title", title).params("tid", tid)
                .params("count", count).params("sort", sort).params("emotion", emotionOn)
                .cacheMode(firstPage(refresh)), callback);
    }

    public static void fetchArticleV2(Object tag, boolean first, int gid, int tagId, int level, int waterMark,
                                      int count, int type, com.lzy.okgo.b.a callback) {
        send(get(tag, ApiUrls.api("/article/list")).params("gid", gid).params("tagId", tagId).params("level", level)
                .params("waterMark", waterMark).params("count", count).params("type", type)
                .cacheMode(firstPage(first)), callback);
    }

    public static void fetchGameStrategies(Object tag, CacheMode cacheMode, int pageSize, int count, int type,
                                           int startId, int kind, String action, String query,
                                           com.lzy.okgo.b.a callback) {
        // The caller's CacheMode is used as is, unlike most list calls here, which derive theirs
        // through firstPage.
        send(get(tag, ApiUrls.api("/search/articles")).params("pageSize", pageSize).params("count", count)
                .params("type", type).params("startId", startId).params("kind", kind).params("action", action)
                .params("query", query).cacheMode(cacheMode), callback);
    }

    public static void searchPosts(Object tag, int pageSize, int count, int type, int page, String query,
                                   int keyType, com.lzy.okgo.b.a callback) {
        send(get(tag, ApiUrls.api("/search/posts")).params("pageSize", pageSize).params("count", count)
                .params("type", type).params("page", page).params("query", query).params("keyType", keyType),
                callback);
    }

    /** 扫码（action 是二维码里的动作）。 */
    public static void submitQrCode(Object tag, int action, String qrc, String ext, com.lzy.okgo.b.a callback) {
        send(post(tag, ApiUrls.api("/qrcode/submit")).params("action", action).params("qrc", qrc)
                .params("ext", ext), callback);
    }

    /** 收藏（type 见 MyCollection）。 */
    public static void createCollection(Object tag, int type, int id, int extra, com.lzy.okgo.b.a callback) {
        send(post(tag, ApiUrls.api("/collection/create")).params("type", type).params("id", id)
                .params("extra", extra), callback);
    }

    public static void addCollection(Object tag, int type, int id, int extra, com.lzy.okgo.b.a callback) {
        // Same request as createCollection, under another name.
        createCollection(tag, type, id, extra, callback);
    }

    public static void cancelCollection(Object tag, int collectId, int tid, com.lzy.okgo.b.a callback) {
        send(post(tag, ApiUrls.api("/collection/delete")).params("collectId", collectId).params("tid", tid),
                callback);
    }

    public static void fetchMyCollections(Object tag, boolean refresh, String action, int page, int count,
                                          com.lzy.okgo.b.a callback) {
        send(get(tag, ApiUrls.api("/collection/list")).params("action", action).params("page", page)
                .params("count", count).cacheMode(firstPage(refresh)), callback);
    }

    public static void fetchMyThemes(Object tag, boolean refresh, String context, int fromUid, int startTid,
                                     int count, int showPlugin, com.lzy.okgo.b.a callback) {
        send(get(tag, ApiUrls.api("/tieba/user_threads")).params("context", context).params("touid", fromUid)
                .params("startTid", startTid).params("count", count).params("plugin", showPlugin)
                .cacheMode(firstPage(refresh)), callback);
    }

    private static ReplyHandler<com.google.gson.JsonElement> postMessages(final int loadType, final int actionCode, final boolean mine) {
        return new ReplyHandler<com.google.gson.JsonElement>() {
            @Override
            public void onResult(LzyResponse<com.google.gson.JsonElement> reply) {
                List<TiebaMessage> list = TiebaMessage.getMyMessagesList(dataText(reply));
                // As with postNews, a failure yields a list parsed from "[]" and an event whose
                // flag is false. loadType, actionCode and mine pass through unchanged.
                EventBus.getDefault().post(EBGetTiebaMessagesResult.getInstance(ok(reply), loadType, actionCode, list, mine));
            }
        };
    }

    /** 一个用户的回帖，结果发 EBGetTiebaMessagesResult（isMine）。 */
    public static void fetchUserTiebaMessages(Object tag, boolean refresh, int loadType, int userId, int start,
                                              int count) {
        // For a user's replies, actionCode is fixed at 0 and mine at true; start and count page
        // them.
        fetch(get(tag, ApiUrls.api("/tieba/user_replies")).params("touid", userId).params("start", start)
                .params("count", count), RAW, postMessages(loadType, 0, true));
    }

    /** 我的社区消息，结果发 EBGetTiebaMessagesResult。 */
    public static void fetchMessageListWithCallback(Object tag, String url, int loadType, int count, int actionCode,
                                                    int lastId) {
        // The url comes from the caller. mine is false, and actionCode is sent both as the action
        // param and inside the event.
        fetch(get(tag, url).params("count", count).params("action", actionCode).params("lastId", lastId), RAW,
                postMessages(loadType, actionCode, false));
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="上传">

    public static PostRequest<String> buildFeedbackRequest(Object tag) {
        // Returned unsent with only the common params; the caller adds the feedback fields and
        // sends it.
        return post(tag, ApiUrls.api("/feedback/create"));
    }

    /** 上传文件（日志）：同步，失败时 code 为 -1。 */
    public static ApiResult uploadFiles(Map<String, String> params, List<UploadFile> files) {
        PostRequest<String> request = post(null, ApiUrls.api("/log/upload_file"));
        // Each params entry becomes one field.
        for (Map.Entry<String, String> e : params.entrySet()) request.params(e.getKey(), e.getValue());
        // Every file goes under the same key "file", so three files repeat that key three times.
        // Paths are wrapped in File here without any existence check.
        for (UploadFile file : files) request.params("file", new File(file.getPath()));
        return ApiResponse.execute(request);
    }
    // </editor-fold>
}
