/*
 * Exercises the app's own request code (ApiRequests, UploadManager, ApiResponse, LSModel) against
 * ApiServer, a local HTTP server backed by an in-memory Store, and reads the results back through
 * further requests. setUp starts a fresh server and publishes its address under
 * ApiUrls.BASE_PROPERTY. tearDown clears the property and closes the server, so each test begins
 * with a new Store. Asynchronous results are gathered by Reply, Upload and TrendsListener, whose
 * waits go through waitFor, which keeps idling the main looper so callbacks posted there can run.
 * Each test first logs a device in, which copies its uid and token into the app's current Account.
 */
package com.zallarix.stubs.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.util.ArrayMap;

import com.google.gson.Gson;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.SimpleResponse;
import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.api.ApiResponse;
import com.zallarix.ccplayer.api.ApiResult;
import com.zallarix.ccplayer.api.ApiUrls;
import com.zallarix.ccplayer.api.ZzResponseCallBack;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.servicemodules.community.models.IDModel;
import com.zallarix.ccplayer.servicemodules.community.models.LabelList;
import com.zallarix.ccplayer.servicemodules.community.models.Post;
import com.zallarix.ccplayer.servicemodules.community.models.PostReply;
import com.zallarix.ccplayer.servicemodules.community.models.TieziDetail;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.login.models.CheckLoginModel;
import com.zallarix.ccplayer.servicemodules.login.models.LSModel;
import com.zallarix.ccplayer.servicemodules.login.models.VisitUser;
import com.zallarix.ccplayer.servicemodules.me.models.GameGiftList;
import com.zallarix.ccplayer.servicemodules.me.models.GiftCode;
import com.zallarix.ccplayer.servicemodules.me.models.MyCollection;
import com.zallarix.ccplayer.servicemodules.me.models.UpdateModel;
import com.zallarix.ccplayer.servicemodules.me.models.UserInfoModify;
import com.zallarix.ccplayer.servicemodules.me.models.VisitorRegisterInfo;
import com.zallarix.ccplayer.servicemodules.photowall.models.PhotoWall;
import com.zallarix.ccplayer.servicemodules.photowall.models.PwCommentWraper;
import com.zallarix.ccplayer.servicemodules.photowall.models.PwFCWrapper;
import com.zallarix.ccplayer.servicemodules.session.models.AddFriendModel;
import com.zallarix.ccplayer.servicemodules.session.models.FriendsList;
import com.zallarix.ccplayer.servicemodules.setting.models.FeedbackInfo;
import com.zallarix.ccplayer.servicemodules.trends.eventbuses.TrendsUpdateEvent;
import com.zallarix.ccplayer.servicemodules.trends.models.Trends;
import com.zallarix.ccplayer.servicemodules.trends.models.TrendsFavorList;
import com.zallarix.stubs.chat.MemoryChatStore;
import com.zallarix.util.sendsystem.UploadCallback;
import com.zallarix.util.sendsystem.UploadImageItem;
import com.zallarix.util.sendsystem.UploadManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Round trips through the app's own requests against the HTTP stand-in: what is sent shows up after. */
@RunWith(RobolectricTestRunner.class)
public class ApiServerTest {
    /**
     * Shared with the server. Tests also read or edit it directly through lastCode, user and
     * feedback.
     */
    private Store store;
    private ApiServer server;

    /** A callback typed by its class's type argument, as the app's callbacks are. */
    static class Reply<T> extends com.lzy.okcallback.ApiCallback<T> {
        /**
         * One of these fields becoming non-null ends await. Both are volatile so that writes from
         * a callback thread are seen by the polling test thread.
         */
        volatile T ok;
        volatile Object fail;

        @Override
        public void onSuccess(T t, Call call, Response response) {
            ok = t;
        }

        @Override
        public void onFailure(T t, Call call, Response response) {
            // Reduces a failure to a message: "no reply" when nothing was parsed, the desc of a
            // SimpleResponse, or else the object itself, so await's assertion shows it.
            fail = t == null ? "no reply" : t instanceof SimpleResponse ? ((SimpleResponse) t).getDesc() : t;
        }

        /**
         * Waits for either outcome, then fails with the failure message if one arrived; on success
         * it returns the non-null parsed reply.
         */
        T await() throws Exception {
            waitFor(() -> ok != null || fail != null);
            assertEquals(null, fail);
            return ok;
        }
    }

    /** Receives the trend publisher's result from the EventBus. */
    public static class TrendsListener {
        /**
         * Set on EventBus delivery and polled by the test thread, hence volatile.
         */
        volatile TrendsUpdateEvent event;

        public void onEvent(TrendsUpdateEvent e) {
            event = e;
        }
    }

    /**
     * Collects UploadManager's outcome as one string: the server's raw response on success, or
     * "failed: " followed by the message.
     */
    static class Upload<T> implements UploadCallback<T> {
        volatile String result;

        @Override
        public void onFailure(int failedIndex, T target, String message) {
            result = "failed: " + message;
        }

        @Override
        public void onSuccess(T target, List<UploadImageItem> items, String r) {
            result = r;
        }

        /**
         * Fails if the result carries the failure prefix; otherwise it parses the response as a
         * JSON object.
         */
        JSONObject await() throws Exception {
            waitFor(() -> result != null);
            assertTrue(result, !result.startsWith("failed"));
            return new JSONObject(result);
        }
    }

    @Before
    public void setUp() throws Exception {
        store = new Store(new MemoryChatStore());
        // Set before the server starts. friendRequestMakesFriendsAndLoginServerNamesChatServer
        // expects 4321 back from CheckLoginModel.
        store.chatPort = 4321;
        server = new ApiServer(store);
        // start returns the server's base address, and the app's request code is pointed at it
        // through this property.
        System.setProperty(ApiUrls.BASE_PROPERTY, server.start());
    }

    @After
    public void tearDown() {
        // Cleared so that no later code sees the address of a closed server; the next setUp sets a
        // fresh one.
        System.clearProperty(ApiUrls.BASE_PROPERTY);
        server.close();
    }

    /**
     * Polls up to 300 times, 10 ms apart plus the time spent idling. Each round runs pending
     * main-looper tasks so callbacks posted to the main thread are delivered. The final call
     * asserts with "timed out" if the condition is still false.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    /** Logs the device in (its visitor account) and makes it the app's account. */
    private Account login(int level, String device, String account, String password) throws Exception {
        // The trailing {} makes an anonymous subclass, so the full type argument stays in the
        // superclass signature at runtime, which Reply relies on. A plain new Reply<...>() would
        // lose it to erasure.
        Reply<LzyResponse<Account>> reply = new Reply<LzyResponse<Account>>() {
        };
        ApiRequests.loginOrRegisterSimple(null, level, device, account, password, false, reply);
        Account a = reply.await().getData();
        // Copying uid and token into the current Account makes the following requests act as this
        // user. A later login switches to the new user.
        Account current = AppContext.getInstance().getAccount();
        current.setUid(a.getUid());
        current.setToken(a.getToken());
        return a;
    }

    @Test
    public void visitorRegistersLogsInByPasswordAndRenames() throws Exception {
        // Level 1 with an empty account and password logs the device in as a visitor.
        Account visitor = login(1, "dev-a", "", "");
        Reply<SimpleResponse> sent = new Reply<SimpleResponse>() {
        };
        ApiRequests.sendSmsCode(null, "13800000001", sent);
        sent.await();
        VisitorRegisterInfo info = new VisitorRegisterInfo(visitor.getUid(), visitor.getToken(), visitor.getWjacct(),
                1, "小明", "secret1", "secret1", new ArrayList<>(), "13800000001", store.lastCode("13800000001"));
        try (Response registered = ApiRequests.registerVisitorSync(null, info, "")) {
            assertEquals(200, new JSONObject(registered.body().string()).getInt("code"));
        }

        // A password login by phone on the same device must return the visitor's uid. This shows
        // registration upgraded that account rather than creating another.
        assertEquals(visitor.getUid(), login(2, "dev-a", "13800000001", "secret1").getUid());
        Reply<SimpleResponse> renamed = new Reply<SimpleResponse>() {
        };
        // The rename is made as the current account; fetchVisitUser then reads the new nickname
        // back by uid.
        ApiRequests.updateUserInfo(null, UserInfoModify.createInstance().params("nickname", "小红"), renamed);
        renamed.await();
        Reply<LzyResponse<VisitUser>> profile = new Reply<LzyResponse<VisitUser>>() {
        };
        ApiRequests.fetchVisitUser(null, visitor.getUid(), profile);
        assertEquals("小红", profile.await().getData().getNickname());
    }

    @Test
    public void friendRequestMakesFriendsAndLoginServerNamesChatServer() throws Exception {
        Account bob = login(1, "dev-b", "", "");
        Account alice = login(1, "dev-c", "", "");
        Reply<LzyResponse<AddFriendModel>> apply = new Reply<LzyResponse<AddFriendModel>>() {
        };
        // Sent while alice, logged in second, is the current account. Result 0 is expected, and
        // bob must then be first in the friend list.
        ApiRequests.checkFriendApply(null, bob.getUid(), apply);
        assertEquals(0, apply.await().getData().getResult());
        Reply<LzyResponse<FriendsList>> friends = new Reply<LzyResponse<FriendsList>>() {
        };
        ApiRequests.fetchFriendsList(null, friends);
        assertEquals(bob.getUid(), friends.await().getData().getFriends().get(0).getUid());

        LSModel ls = LSModel.getLsModelFromServer(alice.getToken());
        // The login server must hand back the same base address the requests use, and
        // CheckLoginModel must return the chatPort set in setUp.
        assertEquals(System.getProperty(ApiUrls.BASE_PROPERTY), ls.getIp());
        assertEquals(4321, CheckLoginModel.getLsModel(ls.getIp(), alice.getToken(), "2001").getPort());
    }

    @Test
    public void publishedTrendAndPhotoWallTakeLikesAndComments() throws Exception {
        Account me = login(1, "dev-d", "", "");
        TrendsListener listener = new TrendsListener();
        // Registered before uploadTrends so that the update event cannot be missed, and
        // unregistered once it has arrived.
        EventBus.getDefault().register(listener);
        Trends trends = new Trends();
        trends.setContent("今天上王者了");
        trends.setSendKey("k-1");
        UploadManager.uploadTrends(trends, null);
        waitFor(() -> listener.event != null);
        EventBus.getDefault().unregister(listener);
        SimpleResponse refused = listener.event.getResponse();
        // isSrc must be true. On failure the message shows the server's code and desc if a
        // response came back, and otherwise is empty.
        assertTrue(refused == null ? "" : refused.getCode() + " " + refused.getDesc(), listener.event.isSrc());
        // getAfter carries the created trend with its server id, which the favor and the favor
        // list then use.
        int trendsId = listener.event.getAfter().getId();
        Reply<LzyResponse<PwFCWrapper>> favor = new Reply<LzyResponse<PwFCWrapper>>() {
        };
        ApiRequests.addFavor(null, trendsId, me.getUid(), favor);
        favor.await();
        Reply<LzyResponse<TrendsFavorList>> favors = new Reply<LzyResponse<TrendsFavorList>>() {
        };
        ApiRequests.fetchTrendsFavorList(null, ApiUrls.trendsFavorUrl(), trendsId, 1, 20, favors);
        assertEquals(me.getUid(), favors.await().getData().getFavorList().get(0).getUid());

        PhotoWall wall = new PhotoWall();
        wall.setTitle("截图");
        List<UploadImageItem> pictures = Collections.singletonList(new UploadImageItem(0, "http://127.0.0.1/a.jpg"));
        int wallId;
        // Run synchronously with execute; the new wall's id is read from msg.id in the raw JSON
        // body.
        try (Response created = ApiRequests.buildPhotoWallRequest(wall, pictures).execute()) {
            wallId = new JSONObject(created.body().string()).getJSONObject("msg").getInt("id");
        }
        Reply<LzyResponse<PwFCWrapper>> comment = new Reply<LzyResponse<PwFCWrapper>>() {
        };
        ApiRequests.createComment(null, 1, wallId, 0, 0, "好看", "k-2", comment);
        comment.await();
        Reply<LzyResponse<PwCommentWraper>> comments = new Reply<LzyResponse<PwCommentWraper>>() {
        };
        ApiRequests.fetchComments(null, wallId, 1, 0, comments);
        // The comment is created on wallId and must come back as the first entry when fetched.
        assertEquals("好看", comments.await().getData().getComments().get(0).getContent());
    }

    @Test
    public void threadFloorReplyCollectionAndLabelComeBack() throws Exception {
        Account me = login(1, "dev-e", "", "");
        Post thread = new Post();
        thread.setType(1);
        thread.setGId(1001);
        thread.setTitle("新手求助");
        thread.setContent("怎么上分");
        Upload<Post> published = new Upload<>();
        UploadManager.uploadPost(thread, null, published);
        // The thread's postId is read from the upload response. The first reply posted to it is
        // then expected at floor 2.
        int tid = published.await().getInt("postId");
        Post floor = new Post();
        floor.setType(2);
        floor.setTid(tid);
        floor.setContent("多练");
        Upload<Post> answered = new Upload<>();
        UploadManager.uploadPost(floor, null, answered);
        assertEquals(2, answered.await().getInt("floor"));

        // A one-element array lets the anonymous callback store the response. onError leaves it
        // null, so waitFor then times out.
        SimpleResponse[] detail = new SimpleResponse[1];
        ApiRequests.fetchTieziDetail(null, true, tid, 0, 0, 20, 0, 0, 1, new ZzResponseCallBack<SimpleResponse>() {
            @Override
            public void onResponse(SimpleResponse response, int id) {
                detail[0] = response;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
        waitFor(() -> detail[0] != null);
        // The raw JSON is parsed with Gson. The first list entry's pcId identifies the floor that
        // is replied to next.
        TieziDetail read = new Gson().fromJson(detail[0].getJson(), TieziDetail.class);
        assertEquals("新手求助", read.getPost().getTitle());
        int pcid = read.getList().get(0).getPcId();
        Reply<LzyResponse<PostReply>> reply = new Reply<LzyResponse<PostReply>>() {
        };
        ApiRequests.replyToPost(null, tid, pcid, me.getUid(), "谢谢", 0, 0, "k-3", reply);
        reply.await();
        Reply<LzyResponse<Post>> floorPage = new Reply<LzyResponse<Post>>() {
        };
        ApiRequests.getFloorDetail(null, false, pcid, 0, 0, 20, floorPage);
        assertEquals("谢谢", floorPage.await().getData().getReplyList().get(0).getContent());

        Reply<LzyResponse<MyCollection>> collect = new Reply<LzyResponse<MyCollection>>() {
        };
        ApiRequests.createCollection(null, 5, tid, 1, collect);
        collect.await();
        Reply<LzyResponse<ArrayList<MyCollection>>> collections = new Reply<LzyResponse<ArrayList<MyCollection>>>() {
        };
        ApiRequests.fetchMyCollections(null, false, "getMyCollection", 1, 20, collections);
        assertEquals(tid, collections.await().getData().get(0).getTid());

        // The user is made a forum admin by writing tiebaSuperAdmin into the store directly, since
        // no request sets it. This must come before editEliteTags.
        store.user(me.getUid()).addProperty("tiebaSuperAdmin", 1);
        Reply<LzyResponse<IDModel>> label = new Reply<LzyResponse<IDModel>>() {
        };
        ApiRequests.editEliteTags(null, "create", 1001, -1, "攻略", null, label);
        label.await();
        Reply<LzyResponse<LabelList>> labels = new Reply<LzyResponse<LabelList>>() {
        };
        // Reads the labels back for gid 1001, the group the label was created in, and expects the
        // new name first among the common labels.
        ApiRequests.fetchLabelList(null, ApiUrls.getEliteTagUrl(), 1001, 0, labels);
        assertEquals("攻略", labels.await().getData().getCommonLabels().get(0).getName());
    }

    @Test
    public void giftCodeUploadFeedbackAndVersion() throws Exception {
        Account me = login(1, "dev-f", "", "");
        Reply<LzyResponse<GameGiftList>> gifts = new Reply<LzyResponse<GameGiftList>>() {
        };
        ApiRequests.searchGameGifts(null, false, "", 0, 20, 0, gifts);
        // Relies on the store already offering at least one gift. The code taken for it must then
        // be the first entry of the user's own gifts.
        int giftId = gifts.await().getData().getGameGifts().get(0).getId();
        Reply<LzyResponse<GiftCode>> code = new Reply<LzyResponse<GiftCode>>() {
        };
        ApiRequests.fetchGiftCode(null, false, giftId, code);
        String taken = code.await().getData().getCode();
        Reply<LzyResponse<GameGiftList>> mine = new Reply<LzyResponse<GameGiftList>>() {
        };
        ApiRequests.getMyGameGifts(null, false, 20, 0, mine);
        assertEquals(taken, mine.await().getData().getGameGifts().get(0).getGiftCode());

        ArrayMap<String, String> form = new ArrayMap<>();
        // The form carries uid and token by hand for this direct uploadBytes call.
        form.put("uid", String.valueOf(me.getUid()));
        form.put("token", me.getToken());
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        ApiResult uploaded = ApiResponse.uploadBytes(ApiUrls.getUploadImageUrl(), form, "image0", "a.png", png);
        // The response names a url. Fetching it with a plain OkHttpClient must return exactly the
        // bytes uploaded.
        String url = new JSONObject(uploaded.getBody()).getString("url");
        try (Response file = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertArrayEquals(png, file.body().bytes());
        }

        Upload<FeedbackInfo> feedback = new Upload<>();
        UploadManager.uploadFeedback(new FeedbackInfo("闪退了", null, null, null, null, null, null, null, null,
                new ArrayList<>()), null, feedback);
        // Only completion is awaited, not success. The content is then checked in the store's
        // feedback list through Json.str.
        waitFor(() -> feedback.result != null);
        assertEquals("闪退了", Json.str(store.feedback.get(0), "content"));

        Reply<LzyResponse<UpdateModel>> update = new Reply<LzyResponse<UpdateModel>>() {
        };
        // Only the presence of a version in the update reply is checked.
        ApiRequests.checkUpdate(null, update);
        assertNotNull(update.await().getData().version);
    }
}
