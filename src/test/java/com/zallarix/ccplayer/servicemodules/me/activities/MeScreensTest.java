package com.zallarix.ccplayer.servicemodules.me.activities;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.servicemodules.community.activities.Forum;
import com.zallarix.ccplayer.servicemodules.community.activities.ArticleCommentActivity;
import com.zallarix.ccplayer.servicemodules.photowall.activities.NewsActivity;
import com.zallarix.ccplayer.servicemodules.HomeActivity;
import com.zallarix.ccplayer.servicemodules.SignedIn;
import com.zallarix.ccplayer.servicemodules.home.fragments.YouXinFragment;
import com.zallarix.ccplayer.servicemodules.home.fragments.YouXinPageFragment;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.me.MeApp;
import com.zallarix.ccplayer.servicemodules.me.fragments.MyReplyFragment;
import com.zallarix.ccplayer.servicemodules.session.activities.WTContactsActivity;
import com.zallarix.ccplayer.servicemodules.setting.activities.SettingFeedbackActivity;
import com.zallarix.lib.storage.StoragePaths;
import com.zallarix.ccplayer.servicemodules.me.models.GameGift;
import com.zallarix.widget.TitleBar;
import com.cyrovel.kxzd.R;
import com.lzy.okcallback.SimpleResponse;
import com.lzy.okgo.OkGo;
import com.lzy.okserver.download.DownloadService;
import com.zallarix.start.AppLauncher;
import com.zallarix.stubs.server.StandInServers;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

import static com.zallarix.ccplayer.servicemodules.SignedIn.rowsStartAtTop;
import static com.zallarix.ccplayer.servicemodules.SignedIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me screens (gifts, coins, downloads, collections, my posts) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MeScreensTest {

    @After
    public void closeApp() throws Exception {
        // Runs after failing tests too, so each test starts from its own freshly launched app.
        MeApp.closeStarted();
    }

    /**
     * Runs the starting action, then follows the app for ms and returns the top screen cast to the
     * caller's type.
     */
    private static <T extends Activity> T open(MeApp app, Runnable start, long ms) {
        start.run();
        return app.follow(ms);
    }

    /**
     * The feed page's right button opens the gift center with its gifts; one found by search is
     * claimed once (a second tap copies its code instead) and is listed in 我的礼包.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void giftFromTheFeedIsFoundClaimedOnceAndListedInMyGifts() throws Exception {
        MeApp app = MeApp.registered("礼包玩家");
        YouXinFragment feed = (YouXinFragment) ((HomeActivity) app.screen).findFragment(YouXinFragment.class);
        // The feed's child fragments are added asynchronously; the first one's title bar holds the
        // gift button.
        waitFor(() -> !feed.getChildFragmentManager().getFragments().isEmpty());
        TitleBar bar = ((YouXinPageFragment) feed.getChildFragmentManager().getFragments().get(0)).getTitleBar();
        GiftCenterActivity center = open(app, () -> bar.findViewById(R.id.id_titleBar_right_iv1).performClick(), 2500);
        waitFor(() -> app.shows("王者荣耀新手礼包"));

        SearchGiftActivity search = app.click(R.id.id_titleBar_right_iv2);
        search.searchView.getClearEditText().setText("王者");
        ListView gifts = search.searchView.getListView();
        waitFor(() -> SignedIn.find(gifts, "王者荣耀新手礼包") != null);
        // performItemClick counts header rows, so the first data row sits at the header count.
        int first = gifts.getHeaderViewsCount();
        gifts.performItemClick(null, first, first);
        GameGiftDetailsActivity detail = app.follow(1500);
        TextView name = detail.findViewById(R.id.gift_name);
        waitFor(() -> "王者荣耀新手礼包".contentEquals(name.getText())); // the gift loaded: what its button does

        app.click(R.id.bottom_btn);
        // The toast is null until the claim is answered, hence the null check before reading its
        // text.
        waitFor(() -> ShadowToast.getLatestToast() != null && "礼包码领取成功".equals(MeApp.toast())); // the claim answered
        String code = ((TextView) detail.findViewById(R.id.gift_code_text_view)).getText().toString();
        assertTrue(code.startsWith("WZRY"));
        // The second tap on the same button copies the code; it is asserted without waiting, so no
        // server answer is involved.
        app.click(R.id.bottom_btn);
        assertEquals("礼包码已复制", MeApp.toast());

        // Both back presses must return to the same gift center instance, whose title bar leads to
        // the user's own gifts.
        detail.onBackPressed();
        search.onBackPressed();
        assertSame(center, app.follow(300));
        MyGameGiftActivity mine = app.click(R.id.id_titleBar_right_iv1);
        // Exactly one gift is listed, and its code must equal the claimed one.
        waitFor(() -> mine.getAdapter().getCount() == 1);
        assertEquals(code, ((GameGift) mine.getAdapter().getItem(0)).getGiftCode());
    }

    @Test
    public void coinsShowTheServersBalance() throws Exception {
        MeApp app = MeApp.visitor();
        open(app, () -> MyCurrencyActivity.start(app.screen), 1500);
        waitFor(() -> ShadowToast.getLatestToast() != null && "暂无记录".equals(MeApp.toast())); // the records answered
        // A visitor's balance from the server is shown as 0.
        assertTrue(app.shows("0"));
    }

    @Test
    public void downloadsListTheDownloadManagersTasks() {
        MeApp app = MeApp.visitor();
        String url = System.getProperty("kxzd.api.base") + "/page/new_features.html";
        DownloadService.a().a("新功能.html", url, OkGo.get(url), null);
        // Following first lets the download manager take the task before the downloads screen
        // reads it.
        app.follow(1500);
        open(app, () -> MyDownloadActivity.start(app.screen), 500);
        assertTrue(app.shows("新功能.html"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void collectionsListWhatWasCollected() throws Exception {
        MeApp app = MeApp.visitor();
        boolean[] collected = {false};
        // Collects id 77 with type 2; onFailure leaves the flag false, so a failed request ends in
        // the wait's timeout.
        ApiRequests.createCollection(app.screen, 2, 77, 0, new com.lzy.okcallback.ApiCallback<SimpleResponse>() {
            @Override
            public void onSuccess(SimpleResponse r, Call call, Response response) {
                collected[0] = true;
            }

            @Override
            public void onFailure(SimpleResponse r, Call call, Response response) {
            }
        });
        waitFor(() -> collected[0]); // the server's answer
        MyShoucangActivity collections = open(app, () -> MyShoucangActivity.start(app.screen), 1500);
        // The list fills from the server asynchronously, so the wait is for exactly one collected
        // item.
        waitFor(() -> collections.collections.size() == 1);
        assertEquals(77, collections.collections.get(0).getCid());
        assertTrue(rowsStartAtTop(collections, collections.findViewById(android.R.id.list)));
    }

    @Test
    public void anotherUsersPageShowsTheServersProfile() throws Exception {
        MeApp app = MeApp.visitor();
        // The user is added to the server store before the visit, so the profile and photo
        // requests have data to answer with.
        StandInServers.api().store().chat.addUser(7001, "passer", "tok-7001", "路过的玩家");
        open(app, () -> VisitUserActivity.startVisitUser(app.screen, 7001), 1500);
        waitFor(() -> app.shows("路过的玩家") && app.shows("暂无照片")); // the profile and the photos answered
        SignedIn.assertReadable(app.screen.findViewById(R.id.nickname_tv));
        assertTrue(((VisitUserActivity) app.screen).profileView.getPortraitView().isShown());
        // With no photos, the more link must stay hidden.
        assertFalse(app.shows("查看更多"));
    }

    @Test
    public void myPostsOfANewUserAreEmpty() throws Exception {
        MeApp app = MeApp.visitor();
        open(app, () -> MyTieZiActivity.start(app.screen), 1500);
        // The description view is null until the empty layout is inflated, so its existence is
        // checked before its text.
        waitFor(() -> app.screen.findViewById(R.id.tv_desc) != null && app.screen.getString(R.string.you_not_have_tiezi)
                .contentEquals(((TextView) app.screen.findViewById(R.id.tv_desc)).getText())); // the empty answer
        assertFalse(app.screen.isFinishing());
    }

    /** 我的回复 pulled empty shows its tip; a reply made after is shown by the next pull, which then closes. */
    @Test
    public void myReplyMadeAfterAnEmptyPullIsShownByTheNextPull() throws Exception {
        MeApp app = MeApp.visitor();
        open(app, () -> MyTieZiActivity.start(app.screen), 1500);
        app.touch("我的回复");
        AppLauncher.writePng(app.screen, new File(AppLauncher.buildDir(), "my-replies.png")); // frames drawn: the pager moves on
        View refresh = null;
        for (Fragment f : ((MyTieZiActivity) app.screen).getSupportFragmentManager().getFragments()) {
            if (f instanceof MyReplyFragment) refresh = f.getView().findViewById(R.id.refresh_view);
        }
        // The reply list is a web page inside the refresh layout.
        android.webkit.WebView web = Forum.web(refresh);
        // Robolectric's WebView loads no pages, so the finished callback is fired by hand with the
        // last loaded address.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl()); // reply.html loaded
        pull(refresh);
        waitFor(() -> app.shows(app.screen.getString(R.string.you_not_have_comment)));

        Account account = AppContext.getInstance().getAccount();
        JSONObject me = new JSONObject().put("uid", account.getUid()).put("token", account.getToken());
        // A thread with id 1001 and a reply to it are created on the server as this user, without
        // going through any screen.
        Forum.floor(me, Forum.thread(me, 1001, "求组队"), "我来了");
        pull(refresh);
        // The server's answer reaches the page through the loaded address, so the wait is for the
        // reply text to appear in it.
        waitFor(() -> shadowOf(web).getLastLoadedUrl().contains("我来了")); // the server's answer, handed to the page
        app.follow(500);
        assertTrue(web.isShown());
        assertFalse(app.shows(app.screen.getString(R.string.you_not_have_comment)));
        // The refreshing label being gone shows that the second pull closed.
        assertFalse(app.shows(app.screen.getString(R.string.pull_to_refresh_refreshing_label)));
    }

    /** A finger drawn down the pull-to-refresh layout from its top, and let go. */
    private static void pull(View layout) {
        // The finger goes down at y 10, moves to y 60, 160 and on to 960 (ten moves), then lifts
        // at y 1000. Event times track y, so the drag is steady and long enough to trigger a
        // refresh.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y = 60; y <= 1000; y += 100) {
            layout.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_UP, 10, 1000, 0));
    }

    @Test
    public void myArticleCommentsAreListedAndTheirMessagesOpen() throws Exception {
        MeApp app = MeApp.registered("评论玩家");
        boolean[] sent = {false};
        // Only success is handled; a failure leaves the flag false and the wait times out.
        ApiRequests.createComment(app.screen, 2, 5, 0, 0, "写得好", "k1", new com.lzy.okgo.b.d() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                sent[0] = true;
            }
        });
        waitFor(() -> sent[0]); // the server's answer
        // press climbs from the matching text to the nearest ancestor with a click listener, here
        // the bottom bar's tab.
        MeApp.press(app.screen.getWindow().getDecorView(), "我");
        app.follow(1000);
        MeApp.press(app.screen.getWindow().getDecorView(), "评论");
        ArticleCommentActivity comments = app.follow(1500);
        waitFor(() -> app.shows("写得好"));
        // The title bar's right icon opens the commented article.
        comments.mTitleBar.findViewById(R.id.id_titleBar_right_iv1).performClick();
        assertTrue(app.follow(1000) instanceof NewsActivity);
    }

    @Test
    public void meTabRowsAreWholeAndOpenTheirScreens() throws Exception {
        MeApp app = MeApp.registered("我的主页").meTab();
        // The rows and screens arrays are paired by index; each text must open the screen at the
        // same position.
        String[] rows = {"好友", "帖子", "收藏", "下载", "意见反馈"};
        Class<?>[] screens = {WTContactsActivity.class, MyTieZiActivity.class, MyShoucangActivity.class,
                MyDownloadActivity.class, SettingFeedbackActivity.class};
        for (int i = 0; i < rows.length; i++) {
            Activity opened = app.touch(rows[i]);
            // The row's text is the failure message, naming the row that opened the wrong screen.
            assertEquals(rows[i], screens[i], opened.getClass());
            if (opened instanceof MyTieZiActivity) {
                assertTrue(app.shows("我的主题") && app.shows("我的回复"));
            }
            // Finishing and following returns to the me tab before the next row is touched.
            opened.finish();
            app.follow(300);
        }
    }

    @Test
    public void wxQrCodeIsSavedToTheDevice() throws Exception {
        MeApp app = MeApp.registered("关注的人").meTab();
        app.touch("关注微信公众号");
        // Save is pressed in the dialog opened by the row; the success toast and the file are
        // checked right after.
        MeApp.press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存");
        assertEquals(app.screen.getString(R.string.msg_save_qr_code_success), MeApp.toast());
        // A length above zero means the picture was actually written, not just an empty file
        // created.
        assertTrue(new File(StoragePaths.getYouxinDir(), "wx_follow_qr_code.png").length() > 0);
    }
}
