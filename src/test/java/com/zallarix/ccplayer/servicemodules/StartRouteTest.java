package com.zallarix.ccplayer.servicemodules;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.ccplayer.cache.ValidationSettings;
import com.zallarix.ccplayer.servicemodules.community.activities.Forum;
import com.zallarix.ccplayer.servicemodules.community.activities.WebSubjectArticleActivity;
import com.zallarix.ccplayer.servicemodules.community.fragments.AllTieziFragment;
import com.zallarix.ccplayer.servicemodules.community.fragments.GameFragment;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.login.activities.LoginControlActivity;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.me.MeApp;
import com.zallarix.ccplayer.servicemodules.setting.activities.SettingFeedbackActivity;
import com.zallarix.ccplayer.servicemodules.trends.TrendsStand;
import com.zallarix.ccplayer.socket.core.SocketConnectManager;
import com.zallarix.start.AppLauncher;
import com.zallarix.stubs.chat.ChatClient;
import com.zallarix.stubs.server.StandInServers;
import com.cyrovel.kxzd.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.zallarix.ccplayer.servicemodules.SignedIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartRouteTest {

    /** The chat connection a test signed in with is not the next test's. */
    @After
    public void disconnect() {
        SocketConnectManager.getInstance().disconnect();
    }

    /**
     * A new install logs this device in as a visitor and goes home; started again, the app finds
     * the saved account and goes straight home with the configured tabs.
     */
    @Test
    public void newInstallThenRestartBothEndAtHome() throws Exception {
        AppLauncher.startServers();
        AppLauncher first = new AppLauncher();
        first.launch(8000);
        waitFor(() -> first.follow(100) != null && first.find(HomeActivity.class) != null); // the visitor login answered
        assertNotNull("reached " + first.current(), first.find(HomeActivity.class));
        assertTrue(AppSettings.hasLogin());
        assertTrue(AppContext.getInstance().getAccount().isVisitor());
        int uid = AppContext.getInstance().getAccountUid();

        AppContext.getInstance().onCreate();
        AppLauncher again = new AppLauncher();
        again.launch(6000);
        waitFor(() -> again.follow(100) != null && again.find(HomeActivity.class) != null); // the splash's task on another thread done
        HomeActivity home = again.find(HomeActivity.class);
        assertNotNull("reached " + again.current(), home);
        assertNull(again.find(LoginControlActivity.class));
        assertEquals(uid, home.account.getUid());
        ViewPager pager = home.findViewById(R.id.home_view_pager);
        assertEquals(HomeTabManager.getInstance().getTabCount(), pager.getAdapter().getCount());
    }

    @Test
    public void clickingATabShowsItsFragment() {
        Account account = new Account();
        account.setUid(1001);
        account.setToken("token-1001");
        Account.handleLoginSuccess(null, account);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.home_tab_bar_container)).getChildAt(0);
        int me = HomeTabManager.getInstance().getMeTabIndex();
        tabs.getChildAt(me).performClick();
        assertEquals(me, home.getCurrentTab());
        assertTrue(home.getCurrentFragment().isAdded());
    }

    /** The tab bar's item at index. */
    private static View tab(HomeActivity home, int index) {
        return ((ViewGroup) ((ViewGroup) home.findViewById(R.id.home_tab_bar_container)).getChildAt(0)).getChildAt(index);
    }

    /** A user registered on the stand-in (TrendsStand.register: phone 138 + 10000000 + uid, password pw). */
    private static JSONObject user(String nick) throws Exception {
        AppLauncher.startServers();
        TrendsStand.store = StandInServers.api().store();
        return TrendsStand.register(nick);
    }

    /** The app started as a new install; on home's 我 tab: 登录/注册, 帐号登录 as user; back on the same home. */
    private static MeApp signInOnMeTab(JSONObject user) throws Exception {
        MeApp app = new MeApp();
        HomeActivity home = app.launcher.launch(HomeActivity.class);
        app.screen = home;
        tab(home, HomeTabManager.getInstance().getMeTabIndex()).performClick();
        app.click(R.id.login_or_register_tv);
        app.click(R.id.yx_login);
        app.type(R.id.et_account, "138" + (10000000 + user.getInt("uid")));
        app.type(R.id.et_pswd, "pw");
        app.click(R.id.btn_login_1);
        for (long end = System.nanoTime() + 10_000_000_000L; app.screen != home && System.nanoTime() < end; ) app.follow(100);
        assertSame(home, app.screen);
        assertEquals(user.getInt("uid"), home.account.getUid());
        return app;
    }

    /**
     * Signed in on home as a user with an unread forum reply and a ban: the same home shows the red
     * point on 我; after the chat server's mute push a like on a post shows the ban, whose 申诉
     * opens the feedback screen.
     */
    @Test
    public void signingInOnHomeShowsTheForumReplyAndTheBan() throws Exception {
        JSONObject me = user("阿明");
        int tid = Forum.thread(me, 1001, "求组队"); // the shipped config's game, on the 社区 tab
        Forum.floor(user("小红"), tid, "我来");
        StandInServers.api().store().chat.user(me.getInt("uid")).ban = "{\"uid\":" + me.getInt("uid")
                + ",\"createTime\":" + System.currentTimeMillis() + ",\"length\":-1,\"rid\":0}";
        MeApp app = signInOnMeTab(me);
        HomeActivity home = (HomeActivity) app.screen;
        waitFor(() -> tab(home, HomeTabManager.getInstance().getMeTabIndex()).findViewById(R.id.red_point_tv).isShown());
        waitFor(() -> ValidationSettings.getCurrUserBan() == 1);

        tab(home, HomeTabManager.getInstance().getTabIndex("community")).performClick();
        GameFragment game = (GameFragment) home.findFragment(GameFragment.class);
        waitFor(() -> !game.getChildFragmentManager().getFragments().isEmpty());
        AllTieziFragment all = (AllTieziFragment) game.getChildFragmentManager().getFragments().get(0);
        waitFor(() -> all.getAdapter() != null && all.getAdapter().getCount() == 1);
        all.getListView().performItemClick(null, all.getListView().getHeaderViewsCount(), 0);
        WebSubjectArticleActivity post = app.follow(500);
        Forum.loaded(post);
        waitFor(() -> Forum.page(post).contains("我来"));
        post.findViewById(R.id.zan_btn_layout).performClick();
        Dialog ban = ShadowDialog.getLatestDialog();
        assertEquals("你已被永久禁言", ((TextView) ban.findViewById(R.id.title_tv)).getText().toString());
        TextView complain = ban.findViewById(R.id.left_btn);
        assertEquals("申诉", complain.getText().toString());
        complain.performClick();
        assertTrue(app.follow(500) instanceof SettingFeedbackActivity);
    }

    /** Two messages sent to the user while away show as the 消息 tab's badge 2 once the user signs in on home. */
    @Test
    public void messagesKeptWhileAwayShowOnTheSessionTabAfterSigningIn() throws Exception {
        JSONObject me = user("阿强"), friend = user("小美");
        StandInServers.api().store().chat.addFriends(me.getInt("uid"), friend.getInt("uid"));
        try (ChatClient c = new ChatClient(StandInServers.chat().port())) {
            c.login(friend.getInt("uid"), "", friend.getString("token"));
            c.sendPrivate(me.getInt("uid"), "在吗", 1);
            c.sendPrivate(me.getInt("uid"), "开黑吗", 2);
            assertEquals(0, c.awaitConfirm() + c.awaitConfirm());
        }
        HomeActivity home = (HomeActivity) signInOnMeTab(me).screen;
        TextView badge = tab(home, HomeTabManager.getInstance().getSessionTabIndex()).findViewById(R.id.red_point_tv);
        waitFor(() -> badge.isShown() && "2".contentEquals(badge.getText()));
    }
}
