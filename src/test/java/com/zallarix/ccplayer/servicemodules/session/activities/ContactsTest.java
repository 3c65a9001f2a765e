/*
 * Drives the contacts screens end to end under Robolectric, as the signed-in user 501 (Alice). On
 * the other side are a server store (app.users, app.api, app.store, app.chat) and the client bob,
 * both taken from SignedIn.WithBob. Screens are reached either by clicking through from
 * HomeActivity with AppLauncher, or with app.open on an Intent built by to() or taken from next();
 * next() also checks which activity the previous screen started. Where a test seeds the store
 * directly, it does so before online(). Checks then poll with waitFor on both the store and the
 * app's CommonData cache. PhoneBook supplies the device contact rows that PhoneFriendActivity
 * reads.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import static com.zallarix.ccplayer.servicemodules.SignedIn.await;
import static com.zallarix.ccplayer.servicemodules.SignedIn.idle;
import static com.zallarix.ccplayer.servicemodules.SignedIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrovel.kxzd.R;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.HomeActivity;
import com.zallarix.ccplayer.servicemodules.SignedIn;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.me.MeApp;
import com.zallarix.ccplayer.servicemodules.search.views.SearchFriendActivity;
import com.zallarix.ccplayer.servicemodules.session.fragments.SessionHomeFragment;
import com.zallarix.ccplayer.servicemodules.session.models.IContactsItemModel;
import com.zallarix.ccplayer.servicemodules.session.views.GroupActivity;
import com.zallarix.ccplayer.servicemodules.session.views.SelectContactsActivity;
import com.zallarix.ccplayer.socket.core.SocketConnectManager;
import com.zallarix.start.AppLauncher;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.SideBar;
import com.zallarix.widget.xlistview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Alice (the app) finds, befriends and groups with Bob and Carol (stand-in clients) through the contacts screens. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest extends SignedIn.WithBob {
    /**
     * Builds an explicit Intent on the application context; callers add extras before handing it
     * to app.open.
     */
    static Intent to(Class<?> type) {
        return new Intent(AppContext.getInstance(), type);
    }

    /**
     * Robolectric's getNextStartedActivity removes the intent it returns, so a second call sees
     * the following start; the class name check ties each step to the screen it must open.
     */
    static Intent next(Activity from, Class<?> expected) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    /** The names the contacts page lists. */
    List<String> contacts() throws Exception {
        WTContactsActivity page = app.open(WTContactsActivity.class, null);
        List<String> names = new ArrayList<>();
        // The lambda rebuilds names from the adapter on every call, clearing it first so repeated
        // polls don't stack duplicates. Only IContactsItemModel items count, so rows of other
        // types are skipped. It turns true once at least one contact is listed, so an empty page
        // never satisfies it.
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
        HomeActivity home = launcher.launch(HomeActivity.class);
        // The tab row is the first child of the bar container; the session tab's position comes
        // from HomeTabManager rather than a fixed index.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.home_tab_bar_container)).getChildAt(0);
        tabs.getChildAt(HomeTabManager.getInstance().getSessionTabIndex()).performClick();
        View page = home.findFragment(SessionHomeFragment.class).getView();
        page.findViewById(R.id.contacts_tab).performClick();
        page.findViewById(R.id.new_friend_view).performClick();
        launcher.follow(500).findViewById(R.id.id_titleBar_right_tv).performClick();
        launcher.follow(500).findViewById(R.id.search_tv).performClick();
        EditText box = launcher.follow(500).findViewById(R.id.search_et);
        box.setText("502");
        // An ENTER key-down on the box starts the search; 502 is Bob's uid, the same id later
        // checked on the opened profile.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // getIntExtra falls back to 0, so only a screen carrying id 502 (Bob's profile) satisfies
        // the wait.
        waitFor(() -> launcher.follow(100).getIntent().getIntExtra("id", 0) == 502);

        // the request with a note, as the chat's tip opens it
        FriendValidationActivity request = app.open(FriendValidationActivity.class,
                to(FriendValidationActivity.class).putExtra("uid", 502));
        // The title-bar button sends the request. The test types no note, yet Bob must receive
        // sender 501 and 我是Alice, so the screen has to fill that note in itself.
        request.findViewById(R.id.id_titleBar_right_tv).performClick();
        String[] got = await(bob::awaitNewFriend);
        assertEquals("501", got[0]);
        assertEquals("我是Alice", got[1]);
        // The validation screen must close itself once the request has gone out.
        waitFor(request::isFinishing);

        // Bob accepts: both are friends, and Alice's contacts page lists him
        bob.acceptFriend(501);
        // The friendship is checked on the server from Bob's side (502's friends contain 501)
        // before Alice's contacts page is read.
        waitFor(() -> app.users.friends(502).containsKey(501));
        assertTrue(contacts().contains("Bob"));
    }

    /** A phone book of three numbers: Bob's, Carol's and a stranger's. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // Rows follow PhoneFriendActivity.PROJECTION, so each one lists its values in that
            // column order: an id, a number, a name.
            MatrixCursor rows = new MatrixCursor(PhoneFriendActivity.PROJECTION);
            // Bob's number is written with spaces while he is bound as 13800000502, and Zed's
            // carries +86 and dashes, so the rows check matching across differently formatted
            // numbers.
            rows.addRow(new Object[]{1, "138 0000 0502", "Bob"});
            rows.addRow(new Object[]{2, "13800000503", "Carol"});
            rows.addRow(new Object[]{3, "+86 139-0000-0000", "Zed"});
            return rows;
        }

        /**
         * Only query returns data; the other overrides return nothing, which is enough for the
         * provider to be registered.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    /** uid binds phone on the API stand-in, as its own app would. */
    void bindPhone(int uid, String token, String phone) throws Exception {
        // Two plain GETs: the first asks for an SMS code for phone, the second binds phone to uid.
        // The bind uses the code read back from app.store, so lastCode must hold the code the
        // first call produced.
        String base = app.api.baseUrl() + "/user/";
        new URL(base + "sms_code?phone=" + phone).openStream().close();
        new URL(base + "bind_account?uid=" + uid + "&token=" + token + "&phone=" + phone
                + "&code=" + app.store.lastCode(phone)).openStream().close();
    }

    /** 我 → 好友 → 添加 → 手机通讯录: Bob (a friend), Carol (添加) and the stranger's number (邀请). */
    @Test
    public void phoneContactsShowFriendsPlayersAndOthers() throws Exception {
        // Alice and Bob become friends, and Bob and Carol bind numbers. The PhoneBook provider is
        // registered under the contacts authority and READ_CONTACTS is granted. All of this
        // happens before online() and the launch.
        app.users.addFriends(501, 502);
        bindPhone(502, "tok-b", "13800000502");
        bindPhone(503, "tok-c", "13800000503");
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        online();
        AppLauncher launcher = new AppLauncher();
        HomeActivity home = launcher.launch(HomeActivity.class);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.home_tab_bar_container)).getChildAt(0);
        tabs.getChildAt(HomeTabManager.getInstance().getMeTabIndex()).performClick();
        MeApp.press(launcher.follow(500).getWindow().getDecorView(), "好友");
        launcher.follow(500).findViewById(R.id.id_titleBar_right_tv).performClick();
        launcher.follow(500).findViewById(R.id.phone_rl).performClick();
        PhoneFriendActivity phone = (PhoneFriendActivity) launcher.follow(500);
        // The wait needs all three phone rows and a non-zero uid on the first entry, which shows
        // the server lookup has answered.
        waitFor(() -> phone.contacts.size() == 3 && phone.contacts.get(0).uid != 0);
        ListView list = phone.getRefreshListView();
        List<String> rows = new ArrayList<>();
        for (int k = 0; k < phone.contacts.size(); k++) {
            // Rows are built straight from the adapter, offset by its header count so that
            // position k maps to contacts entry k; tv_add holds each row's action word.
            View row = list.getAdapter().getView(k + list.getHeaderViewsCount(), null, list);
            rows.add(((TextView) row.findViewById(R.id.tv_nick)).getText() + ":" + ((TextView) row.findViewById(R.id.tv_add)).getText());
            SignedIn.assertReadable(row.findViewById(R.id.tv_add));
        }
        // Carol, bound but not a friend, must read 添加, and the unbound Zed 邀请. Bob's label is not
        // fixed, but he must appear exactly once.
        assertTrue(rows.toString(), rows.contains("Carol:添加") && rows.contains("Zed:邀请"));
        assertEquals(1, rows.stream().filter(r -> r.startsWith("Bob:")).count());
    }

    /** Bob asks Alice with a note; her new-friends list shows it, she accepts, and he is her friend. */
    @Test
    public void acceptARequestFromTheOtherSide() throws Exception {
        online();
        // Bob's request goes through the server first; the app cache must hold it before the
        // new-friends page is opened.
        bob.requestFriend(501, "我是Bob");
        waitFor(() -> CommonData.getInstance().getNewFriend(502) != null);
        FriendNewActivity list = app.open(FriendNewActivity.class, null);
        waitFor(() -> SignedIn.find(list.getListView(), "我是Bob") != null); // listed once its sync of the requests is done
        // Row 0 is read once the note is found, so Bob's request must be the first entry; its
        // button must show the accept string, and clicking it accepts.
        View row = list.getAdapter().getView(0, null, list.getListView());
        assertEquals("我是Bob", ((TextView) row.findViewById(R.id.content_tv)).getText().toString());
        assertEquals(AppInfoUtil.getString(R.string.accept), ((TextView) row.findViewById(R.id.button_tv)).getText().toString());
        row.findViewById(R.id.button_tv).performClick();
        // Acceptance is confirmed on the server from Alice's side, then on her contacts page.
        waitFor(() -> app.users.friends(501).containsKey(502));
        assertTrue(contacts().contains("Bob"));
    }

    /**
     * From the group list Alice picks Bob and Carol; the stand-in makes the group and all three are
     * in it; its chat opens titled, white on the title bar.
     */
    @Test
    public void createAGroupFromSelectedContacts() throws Exception {
        // Both friendships are seeded so that SelectContactsActivity has Bob and Carol to list.
        app.users.addFriends(501, 502);
        app.users.addFriends(501, 503);
        online();
        GroupActivity groups = app.open(GroupActivity.class,
                to(GroupActivity.class).putExtra("sessionType", 2));
        // The right title-bar icon on the group list starts SelectContactsActivity, and next()
        // checks that before it is opened.
        groups.findViewById(R.id.id_titleBar_right_iv1).performClick();
        SelectContactsActivity pick = app.open(SelectContactsActivity.class, next(groups, SelectContactsActivity.class));
        XListView list = pick.findViewById(R.id.refreshListView);
        // The row count must pass three before rows are clicked. Rows of other item types are
        // skipped, so every listed friend gets selected.
        waitFor(() -> list.getListView().getAdapter().getCount() > 3);
        ListAdapter rows = list.getListView().getAdapter();
        for (int k = 0; k < rows.getCount(); k++) {
            if (rows.getItem(k) instanceof IContactsItemModel) {
                rows.getView(k, null, list.getListView()).findViewById(R.id.friend_rl).performClick();
            }
        }
        // Confirming creates the group on the server. It is found through each invitee's group
        // list, and each of them must be in exactly one.
        pick.findViewById(R.id.id_titleBar_right_tv).performClick();
        waitFor(() -> app.users.groupsOf(502).size() == 1 && app.users.groupsOf(503).size() == 1);
        int gid = app.users.groupsOf(502).get(0).gid;
        // Three members: Alice, plus Bob and Carol picked in the list.
        assertEquals(3, app.users.group(gid).members.size());
        waitFor(() -> CommonData.getInstance().getGroupOf(gid) != null);
        // peekNextStartedActivity leaves the intent in place, so next() can still pop the same
        // start of GroupWhisperActivity.
        waitFor(() -> shadowOf(pick).peekNextStartedActivity() != null);
        GroupWhisperActivity chat = app.open(GroupWhisperActivity.class, next(pick, GroupWhisperActivity.class));
        TextView title = chat.getTitleBar().getTitleTv();
        // The title is 群聊 followed by the member count, (3) for the group just made.
        waitFor(() -> "群聊(3)".contentEquals(title.getText()));
        SignedIn.assertReadable(title);
        // The left view's current background must be a GradientDrawable whose colour is 0, the
        // fully transparent ARGB value.
        assertEquals(0, ((GradientDrawable) chat.getTitleBar().getLeftView().getBackground().getCurrent()).getColor().getDefaultColor());
    }

    /** A group of Alice's with Bob, and its detail screen open. */
    GroupDetailActivity groupDetail() throws Exception {
        // Bob is put straight into the stored group's member map, so the server holds two members
        // before the app goes online.
        int gid = app.users.createGroup(501, "老群", (byte) 1, "", "").gid;
        app.users.group(gid).members.put(502, (byte) 0);
        online();
        // The detail screen is opened only once CommonData holds the group, with gId and gName as
        // its extras.
        waitFor(() -> CommonData.getInstance().getGroupOf(gid) != null);
        return app.open(GroupDetailActivity.class, to(GroupDetailActivity.class)
                .putExtra("gId", gid).putExtra("gName", "老群"));
    }

    /** Saves text in an edit-name screen opened from the detail screen. */
    <T extends Activity> T edit(Class<T> type, Activity from, String text) {
        // next() fails unless from started a screen of type; the text goes into content_et and the
        // title-bar button saves it. Callers wait for finishing themselves.
        T screen = app.open(type, next(from, type));
        ((EditText) screen.findViewById(R.id.content_et)).setText(text);
        screen.findViewById(R.id.id_titleBar_right_tv).performClick();
        return screen;
    }

    /** The master's member grid: its add and remove tiles and, in remove mode, a member's delete mark read; the group renamed. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void renameAGroup() throws Exception {
        GroupDetailActivity detail = groupDetail();
        // gid is read back from Bob's side, which holds only this group.
        int gid = app.users.groupsOf(502).get(0).gid;
        GridView grid = detail.findViewById(R.id.member_gv);
        // Four tiles: Alice and Bob at 0 and 1, then the add and remove tiles at 2 and 3. The wait
        // also needs tile 3's image to be loaded.
        waitFor(() -> grid.getChildCount() == 4 && ((ImageView) grid.getChildAt(3).findViewById(R.id.member_iv)).getDrawable() != null);
        SignedIn.assertWorded(grid.getChildAt(2).findViewById(R.id.member_iv));
        SignedIn.assertWorded(grid.getChildAt(3).findViewById(R.id.member_iv));
        // Clicking the last tile turns on remove mode, in which Bob's tile at position 1 shows a
        // delete mark.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        SignedIn.assertWorded(grid.getChildAt(1).findViewById(R.id.del_iv));
        detail.findViewById(R.id.gname_tv).performClick();
        GroupUpdateNameActivity rename = edit(GroupUpdateNameActivity.class, detail, "新群名");
        waitFor(rename::isFinishing);
        // The new name must reach the server store first, then the app's cache.
        assertEquals("新群名", app.users.group(gid).name);
        waitFor(() -> "新群名".equals(CommonData.getInstance().getGroupOf(gid).name));
    }

    @Test
    public void changeMyNicknameInAGroup() throws Exception {
        GroupDetailActivity detail = groupDetail();
        int gid = app.users.groupsOf(502).get(0).gid;
        // ed_group_nick_rl opens the editor for Alice's own nickname in this group.
        detail.findViewById(R.id.ed_group_nick_rl).performClick();
        GroupMemUpdateNameActivity nick = edit(GroupMemUpdateNameActivity.class, detail, "阿丽");
        waitFor(nick::isFinishing);
        // The nickname screen must finish with RESULT_OK as well as saving.
        assertEquals(Activity.RESULT_OK, shadowOf(nick).getResultCode());
        // memberNicks is keyed as gid:uid, here this group's gid and 501.
        assertEquals("阿丽", app.chat.memberNicks.get(gid + ":501"));
    }

    /** A group switch flipped while the connection is down gets no answer; back online, the next switch still reaches the server. */
    @Test
    public void aGroupSwitchAfterOneLostIsSent() throws Exception {
        GroupDetailActivity detail = groupDetail();
        int gid = app.users.groupsOf(502).get(0).gid;
        // The socket is dropped before the first switch, so that tap gets no answer. app.online()
        // then reconnects, and ten seconds of main-looper time pass before the second switch.
        SocketConnectManager.getInstance().disconnectWithError();
        MeApp.tap(detail.findViewById(R.id.message_asb));
        app.online();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        MeApp.tap(detail.findViewById(R.id.grouplist_asb));
        // The prefs entry keyed gid:501 must gain a hold key, which shows that the switch after
        // the lost one still reached the server.
        waitFor(() -> app.chat.groupPrefs.containsKey(gid + ":501") && app.chat.groupPrefs.get(gid + ":501").has("hold"));
    }

    /** A finger on the contacts' letter bar shows its letter; when the list takes the gesture over, the letter goes as on lifting. */
    @Test
    public void letterBarLetsGoWhenTheGestureIsTakenOver() throws Exception {
        app.users.addFriends(501, 502);
        WTContactsActivity page = app.open(WTContactsActivity.class, null);
        SideBar bar = page.findViewById(R.id.activity_contactbook_indicator);
        // The bar must list more than one letter before it is touched.
        waitFor(() -> bar.letters.length > 1);
        // ACTION_DOWN at (10,10) shows the popup. ACTION_CANCEL is what a view receives when a
        // parent intercepts the gesture, and it must hide the popup just as lifting the finger
        // would.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(bar.popupWindow.isShowing());
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        idle();
        assertFalse(bar.popupWindow.isShowing());
    }

    /** An empty search box sends nothing and says so. */
    @Test
    public void emptySearchIsRefused() throws Exception {
        SearchFriendActivity search = app.open(SearchFriendActivity.class, null);
        EditText box = search.findViewById(R.id.search_et);
        // Two spaces must count as empty, so the text is trimmed before the check. The toast's
        // text view carries the message, and no activity may be started.
        box.setText("  ");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
        assertEquals("搜索内容不能为空", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        assertNull(shadowOf(search).getNextStartedActivity());
    }
}
