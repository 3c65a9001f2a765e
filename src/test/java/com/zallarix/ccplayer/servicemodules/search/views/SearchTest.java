/*
 * Robolectric tests of the search screens, each run in a fresh SignedIn opened in setUp and closed
 * in tearDown. A plain Activity, caller, launches search screens, and open builds the one it
 * started from its next intent. tapRow clicks a result row found by its text. The tests cover the
 * session tab's local search from a launched HomeActivity, the server's user and army searches,
 * and strategy search, including an empty query.
 */
package com.zallarix.ccplayer.servicemodules.search.views;

import static com.zallarix.ccplayer.servicemodules.SignedIn.find;
import static com.zallarix.ccplayer.servicemodules.SignedIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrovel.kxzd.R;
import com.zallarix.ccplayer.servicemodules.HomeActivity;
import com.zallarix.ccplayer.servicemodules.SignedIn;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.me.activities.VisitUserActivity;
import com.zallarix.ccplayer.servicemodules.session.activities.GroupArmyApplyActivity;
import com.zallarix.ccplayer.servicemodules.session.activities.PersonalWhisperActivity;
import com.zallarix.start.AppLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    SignedIn app;

    @Before
    public void setUp() throws Exception {
        app = new SignedIn();
    }

    @After
    public void tearDown() throws Exception {
        app.close();
    }

    /**
     * Built when JUnit constructs the test instance, which happens before setUp creates the
     * SignedIn session.
     */
    final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

    /** The screen the caller started, running. */
    <T extends Activity> T open(Class<T> cls) {
        // Takes the caller's next started intent, so each call builds a different started screen.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Taps the shown row with this text in the search list. */
    static void tapRow(BaseSearchActivity screen, String text) {
        ListView list = (ListView) screen.searchView.findViewById(R.id.search_ret_lv).findViewById(android.R.id.list);
        View row = find(list, text);
        while (row.getParent() != list) row = (View) row.getParent();
        int pos = list.getPositionForView(row);
        list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
    }

    /**
     * From the start: the session tab's search finds 王小明's chat by pinyin and by part of the
     * name, and opens it; cleared, it lists nothing and shows the categories again. Its hint and
     * the typed words stand out from the bar.
     */
    @Test
    public void sessionSearchFindsAFriendsChat() throws Exception {
        AppLauncher launcher = new AppLauncher();
        HomeActivity home = launcher.launch(HomeActivity.class);
        // The first child of the tab bar container holds the tabs, and HomeTabManager gives the
        // session tab's index among them.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.home_tab_bar_container)).getChildAt(0);
        tabs.getChildAt(HomeTabManager.getInstance().getSessionTabIndex()).performClick();
        home.findViewById(R.id.session_search).performClick();
        SearchAllSessionActivity search = (SearchAllSessionActivity) launcher.follow(500);
        EditText box = ((SearchSessionView) search.searchView).getEditText();
        SignedIn.assertReadable(box);
        box.setText("xiao");
        SignedIn.assertReadable(box);
        waitFor(() -> find(search.searchView, "王小明") != null);
        // Clearing the box must empty the results and bring back search_item_view.
        box.setText("");
        assertTrue(search.results.isEmpty());
        assertTrue(search.findViewById(R.id.search_item_view).isShown());
        // 小明 is only part of the name, so this search must still find 王小明.
        box.setText("小明");
        waitFor(() -> find(search.searchView, "王小明") != null);
        tapRow(search, "王小明");
        PersonalWhisperActivity chat = (PersonalWhisperActivity) launcher.follow(1000);
        // The opened chat's sessionId must be 502.
        assertEquals(502, chat.sessionId);
    }

    /** The server entries: a number finds that user (his page opens); a name finds the armies, one tapped to apply. */
    @Test
    public void serverSearchFindsAUserAndAnArmy() throws Exception {
        // User 503 owns two groups whose names both contain 龙门. The gid of the first is kept to
        // check the apply intent.
        int gid = app.users.createGroup(503, "龙门镖局", (byte) 2, "", "").gid;
        app.users.createGroup(503, "龙门客栈", (byte) 2, "", "");
        // Searching for "503" starts a user page directly; the check accepts VisitUserActivity or
        // any subclass of it, with id extra 503.
        BaseSearchActivity.launchSearch(caller, SearchFriendActivity.class, 5, "503", false);
        SearchFriendActivity friend = open(SearchFriendActivity.class);
        waitFor(() -> shadowOf(friend).peekNextStartedActivity() != null);
        Intent page = shadowOf(friend).getNextStartedActivity();
        assertTrue(VisitUserActivity.class.isAssignableFrom(Class.forName(page.getComponent().getClassName())));
        assertEquals(503, page.getIntExtra("id", 0));

        SearchGroupActivity.start(caller, 0, 1, "龙门", true, (byte) 1);
        SearchGroupActivity army = open(SearchGroupActivity.class);
        // Waits until 龙门客栈 shows and then taps 龙门镖局, so both matches must be listed.
        waitFor(() -> find(army.searchView, "龙门客栈") != null);
        tapRow(army, "龙门镖局");
        Intent apply = shadowOf(army).getNextStartedActivity();
        assertEquals(GroupArmyApplyActivity.class.getName(), apply.getComponent().getClassName());
        // The gid only has to appear somewhere in the extras' string form, whatever key holds it.
        // That string is also the failure message.
        assertTrue(apply.getExtras().toString(), apply.getExtras().toString().contains(String.valueOf(gid)));
    }

    /** A strategy search goes to the server; with nothing found it says so. An empty one is refused. */
    @Test
    public void strategySearch() throws Exception {
        SearchStrategyActivity.start(caller, 7);
        SearchStrategyActivity screen = open(SearchStrategyActivity.class);
        // A search with an empty box must be refused with the toast 搜索内容不能为空. Idling lets the
        // toast post first.
        screen.searchView.performSearch();
        SignedIn.idle();
        assertEquals("搜索内容不能为空", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        screen.searchView.setEditText("副本");
        screen.searchView.performSearch();
        // Searching 副本 goes to the server, and 没有搜索结果 must then show.
        waitFor(() -> find(screen.searchView, "没有搜索结果") != null);
    }
}
