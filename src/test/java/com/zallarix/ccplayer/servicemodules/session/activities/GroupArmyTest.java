/*
 * Exercises the army (帮派) screens: creating an army, its chat, details, members and member search,
 * orders, the rank list, applications, invitations and disbanding, plus the contacts page's army,
 * group and room lists. Stored armies are built with army(), which fixes their type byte,
 * description and tag 1001. Screens are opened either through AppLauncher from HomeActivity or
 * directly with app.open. next() turns the last intent a screen started into the opened activity,
 * and handBack() delivers a finished screen's result to its caller, which these tests do by hand.
 * Bob's client receives notices, applies and approves, while checks poll the server store and
 * CommonData.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import static com.zallarix.ccplayer.servicemodules.SignedIn.await;
import static com.zallarix.ccplayer.servicemodules.SignedIn.find;
import static com.zallarix.ccplayer.servicemodules.SignedIn.idle;
import static com.zallarix.ccplayer.servicemodules.SignedIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrovel.kxzd.R;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.HomeActivity;
import com.zallarix.ccplayer.servicemodules.SignedIn;
import com.zallarix.ccplayer.servicemodules.browserimages.BrowserArmyHeadActivity;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.me.MeApp;
import com.zallarix.ccplayer.servicemodules.session.customviews.chatmsgviews.MsgSystemGrouperItemView;
import com.zallarix.ccplayer.servicemodules.session.fragments.SessionHomeFragment;
import com.zallarix.ccplayer.servicemodules.session.models.Whisper;
import com.zallarix.ccplayer.servicemodules.session.views.GroupArmyActivity;
import com.zallarix.ccplayer.servicemodules.trends.activities.SelectGameActivity;
import com.zallarix.lib.localalbum.SystemAlbumActivity2;
import com.zallarix.start.AppLauncher;
import com.zallarix.stubs.api.ForumSeed;
import com.zallarix.stubs.chat.ChatClient;
import com.zallarix.stubs.chat.ChatStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Alice (the app) and Bob (a stand-in client) with armies on the chat stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GroupArmyTest extends SignedIn.WithBob {
    /** The screen that from started last, opened. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T next(Activity from) throws Exception {
        // Fails with "nothing started" when from started no activity. Otherwise it loads the class
        // named in the intent by reflection and opens it with that intent, so callers choose the
        // type through the variable they assign to.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return (T) app.open((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Idles after each click so that work posted by the click runs before the next step.
        idle();
    }

    ChatStore.Group army(int owner, String name, int... members) {
        // Each army is stored with type byte 2, description 一起上分 and tag 1001, the tag the rank
        // screens here are opened with; every listed member gets role byte 0.
        ChatStore.Group g = app.users.createGroup(owner, name, (byte) 2, "一起上分", "");
        g.tag = 1001;
        for (int uid : members) g.members.put(uid, (byte) 0);
        return g;
    }

    /** Hands done's result to from, as Android does when done finishes. */
    static void handBack(Activity from, Activity done) {
        // Passes done's own intent as the request, together with its result code and result
        // intent, then idles so the caller's result handling settles.
        shadowOf(from).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        idle();
    }

    /** Taps the army head and picks row of the camera/album chooser. */
    static void chooseHead(GroupArmyCreateActivity create, int row) {
        click(create, R.id.group_head_iv);
        // The chooser's list is found by descending through first children from the dialog's decor
        // view until a ListView appears. Row 0 is the camera and row 1 the album, as the tests use
        // them.
        ViewGroup chooser = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        while (!(chooser instanceof ListView)) chooser = (ViewGroup) chooser.getChildAt(0);
        ((ListView) chooser).performItemClick(null, row, row);
        idle();
    }

    /** The army list, opened from the session page's contacts tab, from the app's start. */
    static GroupArmyActivity armyList(AppLauncher launcher) throws Exception {
        // Session page first, then its contacts tab and the army entry; the screen that opens is
        // cast to GroupArmyActivity.
        View contacts = sessionPage(launcher);
        contacts.findViewById(R.id.contacts_tab).performClick();
        contacts.findViewById(R.id.group_army_view).performClick();
        return (GroupArmyActivity) launcher.follow(500);
    }

    /** The session tab's page (the session list shown), from the app's start. */
    static View sessionPage(AppLauncher launcher) {
        HomeActivity home = launcher.launch(HomeActivity.class);
        // The tab row is the first child of the bar container; the session tab's position comes
        // from HomeTabManager.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.home_tab_bar_container)).getChildAt(0);
        tabs.getChildAt(HomeTabManager.getInstance().getSessionTabIndex()).performClick();
        SessionHomeFragment page = (SessionHomeFragment) home.findFragment(SessionHomeFragment.class);
        return page.getView();
    }

    /**
     * From the army list: a head from the album, a name, a game tag; done opens the army chat and
     * its details, and the list shows the army.
     */
    @Test
    public void createArmyThenItsChatAndDetails() throws Exception {
        online();
        AppLauncher launcher = new AppLauncher();
        GroupArmyActivity armies = armyList(launcher);
        click(armies, R.id.id_titleBar_right_iv1);
        GroupArmyCreateActivity create = next(armies);
        // Pressing done before any head is chosen must be refused with the head toast, so that
        // check runs before the head is picked.
        click(create, R.id.id_titleBar_right_tv);
        assertEquals("请选择帮派头像", MeApp.toast());
        chooseHead(create, 1);
        ShadowActivity.IntentForResult album = shadowOf(create).getNextStartedActivityForResult();
        assertEquals(SystemAlbumActivity2.class.getName(), album.intent.getComponent().getClassName());
        assertTrue(album.intent.getBooleanExtra("isOkCancel", false)); // the album crops and hands back portraitPath
        // The album's result is delivered by hand as RESULT_OK with portraitPath pointing at
        // MeApp's PNG.
        shadowOf(create).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putExtra("portraitPath", MeApp.png().getPath()));
        click(create, R.id.army_name_rl);
        GroupArmyNameActivity name = next(create);
        ((TextView) name.findViewById(R.id.content_et)).setText("风云帮");
        click(name, R.id.id_titleBar_right_tv);
        // The name screen's result reaches the create screen only through handBack; the same
        // happens after the game is picked.
        handBack(create, name);
        click(create, R.id.group_tag_rl);
        SelectGameActivity games = next(create);
        waitFor(() -> find(games.getWindow().getDecorView(), "阴阳师") != null);
        MeApp.press(games.getWindow().getDecorView(), "阴阳师");
        handBack(create, games);
        // Done now creates the army, which must carry the typed name, the picked game's tag, and
        // an icon uploaded under the API base URL.
        click(create, R.id.id_titleBar_right_tv);
        waitFor(() -> !app.users.groupsOf(501).isEmpty());
        ChatStore.Group made = app.users.groupsOf(501).get(0);
        assertEquals("风云帮", made.name);
        assertEquals(1003, made.tag);
        assertTrue(made.iconfile, made.iconfile.startsWith(app.api.baseUrl()));
        // After creating, the create screen finishes and has started the army chat, whose details
        // must show the name and the gid.
        waitFor(create::isFinishing);
        GroupWhisperActivity armyChat = next(create);
        armyChat.openSessionDetail();
        GroupArmyDetailActivity detail = next(armyChat);
        waitFor(() -> "风云帮".contentEquals(((TextView) detail.findViewById(R.id.army_name_tv)).getText()));
        assertEquals(String.valueOf(made.gid), ((TextView) detail.findViewById(R.id.army_gid_tv)).getText().toString());
        // The army list opened at the start must also show the new army.
        waitFor(() -> find(armies.getWindow().getDecorView(), "风云帮") != null);
    }

    /** From her army list, Alice opens her army's details and disbands it: the details and chat close, and the army is gone. */
    @Test
    public void theOwnerDisbandsHerArmy() throws Exception {
        // Alice owns the army and Bob is its member; her list must show it before its row is
        // clicked.
        ChatStore.Group mine = army(501, "风云帮", 502);
        online();
        AppLauncher launcher = new AppLauncher();
        GroupArmyActivity armies = armyList(launcher);
        ListView list = armies.getRefreshListView();
        waitFor(() -> find(list, "风云帮") != null);
        list.performItemClick(null, list.getPositionForView(find(list, "风云帮")), 0);
        GroupWhisperActivity armyChat = (GroupWhisperActivity) launcher.follow(500);
        click(armyChat, R.id.id_titleBar_right_iv1);
        GroupArmyDetailActivity detail = next(armyChat);
        // The exit row is clicked only after the details show 解散帮派, the owner's wording.
        waitFor(() -> find(detail.getWindow().getDecorView(), "解散帮派") != null);
        click(detail, R.id.exit_rl);
        // Confirming in the dialog deletes the army on the server, so group(gid) then returns
        // null.
        MeApp.press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        waitFor(detail::isFinishing);
        assertNull(app.users.group(mine.gid));
        // The details' result, once handed back, must finish the chat too; this is checked at once
        // because handBack idles.
        handBack(armyChat, detail);
        assertTrue(armyChat.isFinishing());
        waitFor(() -> find(list, "风云帮") == null);
    }

    /** The camera choice asks for the camera permission. */
    @Test
    public void cameraChoiceAsksForTheCamera() throws Exception {
        GroupArmyCreateActivity create = app.open(GroupArmyCreateActivity.class,
                new Intent(AppContext.getInstance(), GroupArmyCreateActivity.class));
        chooseHead(create, 0);
        // Row 0 asks for a runtime permission, and the first permission of the last request must
        // be CAMERA.
        assertEquals(Manifest.permission.CAMERA, shadowOf(create).getLastRequestedPermission().requestedPermissions[0]);
    }

    /** Bob speaks in Alice's army: from its thread, the details, the members; the search finds Bob by name. */
    @Test
    public void searchAMemberByName() throws Exception {
        // Carol (503) is also a member, so the search must leave her out while it finds Bob.
        ChatStore.Group mine = army(501, "风云帮", 502, 503);
        online();
        AppLauncher launcher = new AppLauncher();
        ListView sessions = sessionPage(launcher).findViewById(R.id.session_list);
        // Bob's message puts the army in Alice's session list; its row is then clicked at position
        // 0.
        bob.sendGroup(mine.gid, "大家好", 1);
        waitFor(() -> find(sessions, "风云帮") != null);
        sessions.performItemClick(null, 0, 0);
        GroupWhisperActivity armyChat = (GroupWhisperActivity) launcher.follow(500);
        click(armyChat, R.id.id_titleBar_right_iv1);
        GroupArmyDetailActivity detail = next(armyChat);
        waitFor(() -> find(detail.getWindow().getDecorView(), "解散帮派") != null); // the details know Alice leads it
        click(detail, R.id.group_member_rl);
        GroupArmyMemberActivity members = next(detail);
        waitFor(() -> find(members.findViewById(R.id.member_lv), "Bob") != null);
        // The member screen's second title-bar icon opens the search; setting the text alone must
        // filter the list, since no key is sent.
        click(members, R.id.id_titleBar_right_iv2);
        GroupArmySearchActivity search = next(members);
        ((TextView) search.findViewById(R.id.search_et)).setText("bo");
        waitFor(() -> find(search.findViewById(R.id.listview), "Bob") != null);
        assertNull(find(search.findViewById(R.id.listview), "Carol"));
    }

    /**
     * The game's rank list shows Bob's armies of that game, biggest first; Alice applies to one
     * with a note, Bob gets it from the army helper and approves, and the army is Alice's.
     */
    @Test
    public void rankListApplyAndTheOwnerApproves() throws Exception {
        // Two of Bob's armies carry tag 1001 and a third group gets 1002, so a rank list for 1001
        // must hold exactly two rows.
        army(502, "小帮");
        ChatStore.Group big = army(502, "大帮", 503);
        app.users.createGroup(502, "别的游戏", (byte) 2, "", "").tag = 1002;
        online();
        GroupArmyRankActivity rank = app.open(GroupArmyRankActivity.class,
                new Intent(AppContext.getInstance(), GroupArmyRankActivity.class).putExtra("tag", 1001));
        ListView list = rank.getRefreshListView();
        waitFor(() -> rank.rankAdapter.getCount() == 2);
        assertNotNull(find(list, "大帮"));
        // The row at position 1 is the army applied to; the later checks use 大帮's gid, so that row
        // must be 大帮.
        list.performItemClick(null, 1, 0);
        GroupArmyApplyActivity apply = next(rank);
        click(apply, R.id.applyadd_rl);
        GroupArmyValidationActivity validation = next(apply);
        ((TextView) validation.findViewById(R.id.content_et)).setText("我是Alice");
        click(validation, R.id.id_titleBar_right_tv);
        // The application reaches Bob as a private message whose text is JSON; its sender, type
        // and desc (Alice's note) are checked.
        ChatClient.Message notice = await(bob::awaitPrivate);
        assertEquals(10002, notice.sender);
        JSONObject helper = new JSONObject(notice.text);
        assertEquals(3, helper.getInt("type"));
        assertEquals("我是Alice", helper.getString("desc"));
        waitFor(validation::isFinishing);
        // Before approval Alice's cache holds no record of the army; Bob's approval must add it.
        assertTrue(CommonData.getInstance().getGroupOf(big.gid) == null);
        bob.approveApplication(big.gid, 501);
        waitFor(() -> CommonData.getInstance().getGroupOf(big.gid) != null);
    }

    /** Alice applies from the rank list to army g and its owner Bob approves. */
    void applyAndBeApproved(ChatStore.Group g) throws Exception {
        GroupArmyRankActivity rank = app.open(GroupArmyRankActivity.class,
                new Intent(AppContext.getInstance(), GroupArmyRankActivity.class).putExtra("tag", 1001));
        ListView list = rank.getRefreshListView();
        // The row is found by name rather than position, so this helper works whatever order the
        // rank list uses.
        waitFor(() -> find(list, g.name) != null);
        list.performItemClick(null, list.getPositionForView(find(list, g.name)), 0);
        GroupArmyApplyActivity apply = next(rank);
        click(apply, R.id.applyadd_rl);
        GroupArmyValidationActivity validation = next(apply);
        ((TextView) validation.findViewById(R.id.content_et)).setText("我是Alice");
        click(validation, R.id.id_titleBar_right_tv);
        // The notice's content is not checked here; awaiting it makes sure the application reached
        // Bob before he approves.
        await(bob::awaitPrivate);
        bob.approveApplication(g.gid, 501);
        waitFor(() -> CommonData.getInstance().getGroupOf(g.gid) != null);
    }

    /** Alice joins two of Bob's armies in turn; the army list counts each one's members. */
    @Test
    public void twoArmiesJoinedAreCounted() throws Exception {
        ChatStore.Group big = army(502, "大帮", 503);
        ChatStore.Group small = army(502, "小帮");
        online();
        applyAndBeApproved(big);
        applyAndBeApproved(small);
        AppLauncher launcher = new AppLauncher();
        GroupArmyActivity armies = armyList(launcher);
        waitFor(() -> find(armies.getWindow().getDecorView(), "小帮") != null);
        // The count is read from the name's parent row: 小帮 holds Bob and, once approved, Alice, so
        // it shows (2).
        View row = (View) find(armies.getWindow().getDecorView(), "小帮").getParent();
        assertNotNull(find(row, "(2)"));
    }

    /**
     * From Alice's army details: its members, then an order to them; Bob gets it from the orders
     * account, and the order's page shows who has not read it yet.
     */
    @Test
    public void membersAndAnOrderWithWhoReadIt() throws Exception {
        ChatStore.Group mine = army(501, "风云帮", 502);
        online();
        GroupArmyDetailActivity detail = app.open(GroupArmyDetailActivity.class, new Intent(AppContext.getInstance(),
                GroupArmyDetailActivity.class).putExtra("gId", mine.gid).putExtra("gName", "风云帮"));
        click(detail, R.id.group_member_rl);
        GroupArmyMemberActivity members = next(detail);
        waitFor(() -> find(members.findViewById(R.id.member_lv), "Bob") != null);
        click(detail, R.id.army_call_rl);
        GroupArmyCallActivity calls = next(detail);
        // The create button shows only once the screen allows Alice to order, so the click waits
        // for it.
        waitFor(() -> calls.findViewById(R.id.id_titleBar_right_tv).isShown());
        click(calls, R.id.id_titleBar_right_tv);
        // Peeking leaves the intent for next() to pop.
        waitFor(() -> shadowOf(calls).peekNextStartedActivity() != null);
        GroupArmyCallCreateActivity create = next(calls);
        ((TextView) create.findViewById(R.id.content_et)).setText("今晚八点集合");
        click(create, R.id.id_titleBar_right_tv);
        ChatClient.Message order = await(bob::awaitPrivate);
        // The order reaches Bob as a private message from sender 10004, carrying the army's gid in
        // its JSON.
        assertEquals(10004, order.sender);
        assertEquals(mine.gid, new JSONObject(order.text).getInt("gid"));
        waitFor(create::isFinishing);
        ListView list = calls.findViewById(R.id.call_lv);
        waitFor(() -> list.getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("今晚八点集合", ((TextView) row.findViewById(R.id.army_note_tv)).getText().toString());
        // Bob is the only other member and has not read the order, so unread is 1 and read is 0.
        assertEquals("未读：1人", ((TextView) row.findViewById(R.id.unread_tv)).getText().toString());
        assertEquals("已读：0人", ((TextView) row.findViewById(R.id.read_tv)).getText().toString());
        row.findViewById(R.id.unread_tv).performClick();
        GroupArmyCallDetailActiviy who = next(calls);
        waitFor(() -> find(who.findViewById(R.id.list_lv), "未读(1)") != null && find(who.findViewById(R.id.list_lv), "Bob") != null);
        View bobRow = (View) find(who.findViewById(R.id.list_lv), "Bob").getParent();
        // Bob's row in the unread list must hide its login time.
        assertTrue(!bobRow.findViewById(R.id.login_time_tv).isShown());
    }

    /**
     * A new user without friends: Bob applies to Alice's army; the army helper's thread is named,
     * and from its details the helper's account page opens the thread again.
     */
    @Test
    public void theArmyHelpersThreadAndAccount() throws Exception {
        ChatStore.Group mine = army(501, "风云帮");
        online();
        AppLauncher launcher = new AppLauncher();
        // The army has only Alice in it, so Bob's application notice is what the session list
        // shows; its row is then clicked at position 0.
        ListView sessions = bobAppliesTo(launcher, mine);
        assertNotNull(find(sessions, "群通知"));
        sessions.performItemClick(null, 0, 0);
        // From the notice thread, the title-bar icon opens its details, and the head there opens
        // SysAccountInfoActivity, which must be named 群通知.
        launcher.follow(500).findViewById(R.id.id_titleBar_right_iv1).performClick();
        launcher.follow(500).findViewById(R.id.user_head_iv).performClick();
        SysAccountInfoActivity account = (SysAccountInfoActivity) launcher.follow(500);
        assertEquals("群通知", ((TextView) account.findViewById(R.id.name_textview)).getText().toString());
        account.findViewById(R.id.showmsg_textview).performClick();
        GroupNoticeWhisperActivity thread = (GroupNoticeWhisperActivity) launcher.follow(500);
        // showmsg reopens the thread with sessionId 10002, the same sender that application
        // notices use.
        assertEquals(10002, thread.getIntent().getIntExtra("sessionId", 0));
    }

    /** Bob applies to Alice's army; she agrees from the notice's details: he is in, and they say so. */
    @Test
    public void theOwnerAgreesFromTheNoticesDetails() throws Exception {
        ChatStore.Group mine = army(501, "风云帮");
        online();
        AppLauncher launcher = new AppLauncher();
        ListView sessions = bobAppliesTo(launcher, mine);
        sessions.performItemClick(null, 0, 0);
        Activity thread = launcher.follow(500);
        View notice = find(thread.getWindow().getDecorView(), "Bob");
        while (!(notice instanceof MsgSystemGrouperItemView)) notice = (View) notice.getParent();
        notice.performClick();
        PersonalGroupHelperActivity details = next(thread);
        click(details, R.id.confirm_tv);
        // Agreeing must add Bob to the stored army's members and show the result line.
        waitFor(() -> mine.members.containsKey(502) && details.findViewById(R.id.result_tv).isShown());
        assertEquals("已同意该申请", ((TextView) details.findViewById(R.id.result_tv)).getText().toString());
    }

    /** Bob applies to Alice's army; her sessions list, once it shows the notice. */
    private ListView bobAppliesTo(AppLauncher launcher, ChatStore.Group mine) throws Exception {
        ListView sessions = sessionPage(launcher).findViewById(R.id.session_list);
        bob.applyToGroup(mine.gid, "我是Bob");
        waitFor(() -> find(sessions, "Bob申请加入帮派风云帮") != null);
        return sessions;
    }

    /** Bob's invitation to his army, refused from its details, reads as refused. */
    @Test
    public void anInvitationRefusedReadsSo() throws Exception {
        ChatStore.Group bobs = army(502, "大帮");
        online();
        Whisper invitation = new Whisper();
        // The invitation whisper is built by hand: its JSON message names Bob's army and Bob, and
        // it reaches the screen as the whisper extra, so no notice from Bob is needed.
        invitation.other = "u";
        invitation.message = new JSONObject().put("type", 1).put("group", new JSONObject().put("gid", bobs.gid).put("name", "大帮"))
                .put("user", new JSONObject().put("uid", 502).put("nick", "Bob")).toString();
        PersonalGroupHelperActivity details = app.open(PersonalGroupHelperActivity.class, new Intent(AppContext.getInstance(),
                PersonalGroupHelperActivity.class).putExtra("whisper", invitation));
        click(details, R.id.refuse_tv);
        waitFor(() -> details.findViewById(R.id.result_tv).isShown());
        // Refusing must show the refusal line.
        assertEquals("已拒绝该邀请", ((TextView) details.findViewById(R.id.result_tv)).getText().toString());
    }

    /**
     * From the app's start, the contacts page's armies, groups and rooms each list what Alice is
     * in (the group once she saves it to the list from its details), with the count below.
     */
    @Test
    public void contactsListTheArmiesGroupsAndRooms() throws Exception {
        // Three stored groups owned by Alice, differing only in the type byte; each must land in
        // its own contacts list.
        army(501, "风云帮");
        int gid = app.users.createGroup(501, "老群", (byte) 1, "", "").gid;
        app.users.createGroup(501, "开黑房", (byte) 0, "", "");
        online();
        AppLauncher launcher = new AppLauncher();
        HomeActivity home = launcher.launch(HomeActivity.class);
        waitFor(() -> CommonData.getInstance().getGroupOf(gid) != null); // the group known, as its details then show it
        GroupDetailActivity detail = app.open(GroupDetailActivity.class,
                new Intent(AppContext.getInstance(), GroupDetailActivity.class).putExtra("gId", gid).putExtra("gName", "老群"));
        // Turning on grouplist_asb in the group's details saves it to the contacts group list,
        // which then counts it.
        MeApp.tap(detail.findViewById(R.id.grouplist_asb));
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.home_tab_bar_container)).getChildAt(0);
        tabs.getChildAt(HomeTabManager.getInstance().getSessionTabIndex()).performClick();
        View page = home.findFragment(SessionHomeFragment.class).getView();
        page.findViewById(R.id.contacts_tab).performClick();
        // lists[k] pairs with entries[k]: the name and count line each list must show. Each list
        // is finished before the next entry is clicked.
        String[][] lists = {{"风云帮", "1个军团"}, {"老群", "1个群聊"}, {"开黑房", "1个聊天室"}};
        int[] entries = {R.id.group_army_view, R.id.group_view, R.id.group_room_view};
        for (int k = 0; k < entries.length; k++) {
            page.findViewById(entries[k]).performClick();
            Activity list = launcher.follow(500);
            String[] shown = lists[k];
            waitFor(() -> find(list.getWindow().getDecorView(), shown[0]) != null
                    && find(list.getWindow().getDecorView(), shown[1]) != null);
            list.finish();
        }
    }

    /** Bob's chat room, nothing said in it yet: Alice opens it from the contacts' rooms and pulls; the refresh ends. */
    @Test
    public void aPullInAQuietRoomEnds() throws Exception {
        // Bob's room with Alice added as a member, and no messages in it.
        ChatStore.Group room = app.users.createGroup(502, "开黑房", (byte) 0, "", "");
        room.members.put(501, (byte) 0);
        online();
        AppLauncher launcher = new AppLauncher();
        View contacts = sessionPage(launcher);
        waitFor(() -> CommonData.getInstance().getGroupOf(room.gid) != null);
        contacts.findViewById(R.id.contacts_tab).performClick();
        contacts.findViewById(R.id.group_room_view).performClick();
        ListView rooms = ((BaseXListViewActivity<?>) launcher.follow(500)).getRefreshListView();
        waitFor(() -> find(rooms, "开黑房") != null);
        int row = rooms.getPositionForView(find(rooms, "开黑房"));
        rooms.performItemClick(null, row, row);
        GroupWhisperActivity chat = (GroupWhisperActivity) launcher.follow(500);
        chat.messageListView.autoRefresh(true);
        // The header must be open right after autoRefresh and closed later, which shows the
        // refresh ends even with nothing to load.
        assertTrue(chat.messageListView.getHeaderViewVisibleHeight() > 0);
        waitFor(() -> {
            chat.messageListView.computeScroll(); // a frame, as the shown screen draws
            return chat.messageListView.getHeaderViewVisibleHeight() == 0;
        });
    }

    /** Alice opens her own room as its list does (from 4): she enters it, and what she says there is sent. */
    @Test
    public void theOwnerTalksInHerRoom() throws Exception {
        ChatStore.Group room = app.users.createGroup(501, "开黑房", (byte) 0, "", "");
        room.members.put(502, (byte) 0);
        online();
        waitFor(() -> CommonData.getInstance().getGroupOf(room.gid) != null);
        GroupWhisperActivity chat = app.open(GroupWhisperActivity.class, GroupWhisperActivity.createSessionIntent(
                AppContext.getInstance(), room.gid, "开黑房", 4, GroupWhisperActivity.class));
        WhisperChatTest.type(chat, "来开黑");
        // The typed message must become the only whisper, and the wait needs its state to reach 0.
        waitFor(() -> chat.whispers.size() == 1 && chat.whispers.get(0).state == 0);
    }

    /** A plain member sees the orders but gets no create button; the apply page of an army one is in enters its chat. */
    @Test
    public void aMemberNeitherOrdersNorApplies() throws Exception {
        ChatStore.Group bobs = army(502, "大帮", 501);
        online();
        Intent intent = new Intent(AppContext.getInstance(), GroupArmyCallActivity.class).putExtra("gId", bobs.gid);
        GroupArmyCallActivity calls = app.open(GroupArmyCallActivity.class, intent);
        // Alice's membership must be in the cache before the hidden create button is checked, so
        // the check does not pass merely because the screen is still loading.
        waitFor(() -> CommonData.getInstance().getGroupMember(bobs.gid, 501) != null);
        assertTrue(!calls.findViewById(R.id.id_titleBar_right_tv).isShown());
        GroupArmyApplyActivity apply = app.open(GroupArmyApplyActivity.class, new Intent(AppContext.getInstance(),
                GroupArmyApplyActivity.class).putExtra("gId", bobs.gid).putExtra("gName", "大帮"));
        click(apply, R.id.applyadd_rl);
        // For a member, applyadd must open the army chat rather than the validation screen that
        // non-members reach.
        assertEquals(GroupWhisperActivity.class.getName(), shadowOf(apply).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The head of Alice's army, tapped in its details: 保存 keeps it on the device; 更换头像 from
     * the album uploads the new one, and the army on the server has it.
     */
    @Test
    public void armyHeadIsSavedAndChanged() throws Exception {
        ChatStore.Group mine = army(501, "风云帮", 502);
        // The head file is stored, and the army's iconfile is set to its URL under the API base
        // before the app goes online.
        ForumSeed.file(app.store, "head.png", Files.readAllBytes(MeApp.png().toPath()));
        mine.iconfile = app.api.baseUrl() + "/files/head.png";
        online();
        GroupArmyDetailActivity detail = app.open(GroupArmyDetailActivity.class, new Intent(AppContext.getInstance(),
                GroupArmyDetailActivity.class).putExtra("gId", mine.gid).putExtra("gName", "风云帮"));
        // The details must show that URL before the head is tapped.
        waitFor(() -> detail.imageInfo.getUrl() != null && detail.imageInfo.getUrl().equals(mine.iconfile));
        click(detail, R.id.gavatar_iv);
        BrowserArmyHeadActivity head = next(detail);
        waitFor(() -> !head.findViewById(R.id.progress).isShown());
        // second_tv saves the image. The toast names the path, and the part from its first slash
        // must be a non-empty file.
        click(head, R.id.second_tv);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        String told = MeApp.toast();
        assertTrue(told, told.contains("/") && new File(told.substring(told.indexOf('/'))).length() > 0);

        // The storage permission is granted before the album choice is made.
        shadowOf(AppContext.getInstance()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        click(head, R.id.first_tv);
        ListView choices = (ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择").getParent();
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        // Results are passed by hand. Request code 10 carries the head screen's result, after
        // which the details must have started an activity for result; request code 2 then delivers
        // the album's portraitPath.
        detail.handleOnActivityResult(10, shadowOf(head).getResultCode(), shadowOf(head).getResultIntent());
        assertNotNull(shadowOf(detail).getNextStartedActivityForResult());
        detail.handleOnActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("portraitPath", MeApp.png().getPath()));
        // The upload must replace iconfile with a new URL under the API base that no longer ends
        // in /head.png.
        waitFor(() -> !mine.iconfile.endsWith("/head.png") && mine.iconfile.startsWith(app.api.baseUrl()));
    }
}
