package com.zallarix.ccplayer.servicemodules.session.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cyrovel.kxzd.R;
import com.google.gson.Gson;
import com.zallarix.ccplayer.api.ApiUrls;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.app.TaskManager;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.login.models.LSModel;
import com.zallarix.ccplayer.servicemodules.HomeActivity;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.search.views.SearchFriendActivity;
import com.zallarix.ccplayer.servicemodules.session.fragments.SessionHomeFragment;
import com.zallarix.ccplayer.servicemodules.session.models.IContactsItemModel;
import com.zallarix.ccplayer.servicemodules.session.views.GroupActivity;
import com.zallarix.ccplayer.servicemodules.session.views.SelectContactsActivity;
import com.zallarix.ccplayer.socket.core.SocketConnectManager;
import com.zallarix.stubs.api.ApiServer;
import com.zallarix.stubs.api.Store;
import com.zallarix.stubs.chat.ChatClient;
import com.zallarix.stubs.chat.ChatServer;
import com.zallarix.stubs.chat.MemoryChatStore;
import com.zallarix.start.AppLauncher;
import com.zallarix.util.cache.AppCache;
import com.zallarix.widget.xlistview.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Alice (the app) finds, befriends and groups with Bob and Carol (stand-in clients) through the contacts screens. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    MemoryChatStore users;
    ChatServer chat;
    ApiServer api;
    ChatClient bob;
    final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TaskManager.getHandler();
        users = new MemoryChatStore();
        users.addUser(501, "alice", "tok-a", "Alice");
        users.addUser(502, "bob", "tok-b", "Bob");
        users.addUser(503, "carol", "tok-c", "Carol");
        chat = new ChatServer(users);
        Store store = new Store(users);
        store.chatPort = chat.start();
        api = new ApiServer(store);
        api.start();
        System.setProperty(ApiUrls.BASE_PROPERTY, api.baseUrl());
        new java.net.URL(api.baseUrl() + "/user/ban_info?uid=501&token=tok-a").openStream().close();
        Account alice = new Account();
        alice.setUid(501);
        alice.setToken("tok-a");
        Account.handleLoginSuccess(null, alice);
        AppCache.saveLsList(new Gson().fromJson("{\"ls_version\":1,\"ls_addrs\":[[\"127.0.0.1\",\""
                + api.port() + "\"]]}", LSModel.class));
    }

    /** Alice online on the chat stand-in, and Bob too. */
    void online() throws Exception {
        Account account = AppContext.getInstance().getAccount();
        SocketConnectManager.getInstance().checkNsServer2();
        waitFor(() -> account.getState() == Account.State.ONLINE);
        bob = new ChatClient(chat.port());
        bob.login(502, "bob", "tok-b");
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        if (bob != null) bob.close();
        SocketConnectManager.getInstance().disconnect();
        chat.close();
        api.close();
        System.clearProperty(ApiUrls.BASE_PROPERTY);
        Thread.sleep(100);
        idle();
    }

    static Intent to(Class<?> type) {
        return new Intent(AppContext.getInstance(), type);
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent == null ? to(type) : intent).setup();
        opened.add(c);
        idle();
        return c.get();
    }

    static Intent next(Activity from, Class<?> expected) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    /** The names the contacts page lists. */
    List<String> contacts() throws Exception {
        WTContactsActivity page = open(WTContactsActivity.class, null);
        List<String> names = new ArrayList<>();
        waitFor(() -> {
            ListAdapter a = ((XListView) page.findViewById(R.id.refreshListView)).getListView().getAdapter();
            names.clear();
            for (int k = 0; k < a.getCount(); k++) {
                if (a.getItem(k) instanceof IContactsItemModel) names.add(((IContactsItemModel) a.getItem(k)).getTitleText());
            }
            return !names.isEmpty();
        });
        return names;
    }

    /**
     * From the app's start: the session tab's contacts, new friends, add, search; Bob's number
     * opens his profile, and Alice's request with its note reaches him.
     */
    @Test
    public void searchAUserAndSendHimARequest() throws Exception {
        online();
        AppLauncher launcher = new AppLauncher();
        HomeActivity home = (HomeActivity) launcher.launch(3000);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.home_tab_bar_container)).getChildAt(0);
        tabs.getChildAt(HomeTabManager.getInstance().getSessionTabIndex()).performClick();
        View page = home.findFragment(SessionHomeFragment.class).getView();
        page.findViewById(R.id.contacts_tab).performClick();
        page.findViewById(R.id.new_friend_view).performClick();
        launcher.follow(500).findViewById(R.id.id_titleBar_right_tv).performClick();
        launcher.follow(500).findViewById(R.id.search_tv).performClick();
        EditText box = launcher.follow(500).findViewById(R.id.search_et);
        box.setText("502");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> launcher.follow(100).getIntent().getIntExtra("id", 0) == 502);

        // the request with a note, as the chat's tip opens it
        FriendValidationActivity request = open(FriendValidationActivity.class,
                to(FriendValidationActivity.class).putExtra("uid", 502));
        request.findViewById(R.id.id_titleBar_right_tv).performClick();
        String[] got = bob.awaitNewFriend();
        assertEquals("501", got[0]);
        assertEquals("我是Alice", got[1]);
        waitFor(request::isFinishing);

        // Bob accepts: both are friends, and Alice's contacts page lists him
        bob.acceptFriend(501);
        waitFor(() -> users.friends(502).containsKey(501));
        assertTrue(contacts().contains("Bob"));
    }

    /** Bob asks Alice; she adds him back from the new-friends list, and he is her friend. */
    @Test
    public void acceptARequestFromTheOtherSide() throws Exception {
        online();
        bob.requestFriend(501, "我是Bob");
        waitFor(() -> CommonData.getInstance().getFriend(502) != null);
        FriendNewActivity list = open(FriendNewActivity.class, null);
        View row = list.getAdapter().getView(0, null, list.getListView());
        row.findViewById(R.id.button_tv).performClick();
        waitFor(() -> users.friends(501).containsKey(502));
        assertTrue(contacts().contains("Bob"));
    }

    /** From the group list Alice picks Bob and Carol; the stand-in makes the group and all three are in it. */
    @Test
    public void createAGroupFromSelectedContacts() throws Exception {
        users.addFriends(501, 502);
        users.addFriends(501, 503);
        online();
        GroupActivity groups = open(GroupActivity.class,
                to(GroupActivity.class).putExtra("sessionType", 2));
        groups.findViewById(R.id.id_titleBar_right_iv1).performClick();
        SelectContactsActivity pick = open(SelectContactsActivity.class, next(groups, SelectContactsActivity.class));
        XListView list = pick.findViewById(R.id.refreshListView);
        waitFor(() -> list.getListView().getAdapter().getCount() > 3);
        ListAdapter rows = list.getListView().getAdapter();
        for (int k = 0; k < rows.getCount(); k++) {
            if (rows.getItem(k) instanceof IContactsItemModel) {
                rows.getView(k, null, list.getListView()).findViewById(R.id.friend_rl).performClick();
            }
        }
        pick.findViewById(R.id.id_titleBar_right_tv).performClick();
        waitFor(() -> users.groupsOf(502).size() == 1 && users.groupsOf(503).size() == 1);
        int gid = users.groupsOf(502).get(0).gid;
        assertEquals(3, users.group(gid).members.size());
        waitFor(() -> CommonData.getInstance().getGroupOf(gid) != null);
    }

    /** A group of Alice's with Bob, and its detail screen open. */
    GroupDetailActivity groupDetail() throws Exception {
        int gid = users.createGroup(501, "老群", (byte) 1, "", "").gid;
        users.group(gid).members.put(502, (byte) 0);
        online();
        waitFor(() -> CommonData.getInstance().getGroupOf(gid) != null);
        return open(GroupDetailActivity.class, to(GroupDetailActivity.class)
                .putExtra("gId", gid).putExtra("gName", "老群"));
    }

    /** Saves text in an edit-name screen opened from the detail screen. */
    <T extends Activity> T edit(Class<T> type, Activity from, String text) {
        T screen = open(type, next(from, type));
        ((EditText) screen.findViewById(R.id.content_et)).setText(text);
        screen.findViewById(R.id.id_titleBar_right_tv).performClick();
        return screen;
    }

    @Test
    public void renameAGroup() throws Exception {
        GroupDetailActivity detail = groupDetail();
        int gid = users.groupsOf(502).get(0).gid;
        detail.findViewById(R.id.gname_tv).performClick();
        GroupUpdateNameActivity rename = edit(GroupUpdateNameActivity.class, detail, "新群名");
        waitFor(rename::isFinishing);
        assertEquals("新群名", users.group(gid).name);
        waitFor(() -> "新群名".equals(CommonData.getInstance().getGroupOf(gid).name));
    }

    @Test
    public void changeMyNicknameInAGroup() throws Exception {
        GroupDetailActivity detail = groupDetail();
        int gid = users.groupsOf(502).get(0).gid;
        detail.findViewById(R.id.ed_group_nick_rl).performClick();
        GroupMemUpdateNameActivity nick = edit(GroupMemUpdateNameActivity.class, detail, "阿丽");
        waitFor(nick::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(nick).getResultCode());
        assertEquals("阿丽", chat.memberNicks.get(gid + ":501"));
    }

    /** An empty search box sends nothing and says so. */
    @Test
    public void emptySearchIsRefused() throws Exception {
        SearchFriendActivity search = open(SearchFriendActivity.class, null);
        EditText box = search.findViewById(R.id.search_et);
        box.setText("  ");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
        assertEquals("搜索内容不能为空", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }
}
