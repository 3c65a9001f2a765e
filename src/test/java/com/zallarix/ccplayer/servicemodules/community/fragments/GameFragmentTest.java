/*
 * Drives the community tab of the home screen against the forum API: the list of a game's threads,
 * opening one into the detail page, posting through the web editor, and the title bar's search.
 * setUp logs a user in and loads the home tab config, taking its gid as the game whose threads are
 * seeded and listed. Every test goes through openCommunity, which starts HomeActivity and sets
 * home and game for later steps. The JavaScript side of the web pages is played by calling the
 * registered interface and the WebViewClient directly.
 */
package com.zallarix.ccplayer.servicemodules.community.fragments;

import static com.zallarix.ccplayer.servicemodules.trends.TrendsStand.call;
import static com.zallarix.ccplayer.servicemodules.trends.TrendsStand.waitFor;
import static com.zallarix.ccplayer.servicemodules.SignedIn.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;

import com.cyrovel.kxzd.R;
import com.zallarix.ccplayer.servicemodules.HomeActivity;
import com.zallarix.ccplayer.servicemodules.SignedIn;
import com.zallarix.ccplayer.servicemodules.community.activities.Forum;
import com.zallarix.ccplayer.servicemodules.community.activities.WebSubjectArticleActivity;
import com.zallarix.ccplayer.servicemodules.community.activities.WebTiebaPublishActivity;
import com.zallarix.ccplayer.servicemodules.community.models.Post;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.search.views.SearchStrategyAndTieziActivity;
import com.zallarix.ccplayer.servicemodules.trends.TrendsStand;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

/** The community tab of the home screen: a game's posts, a post's detail with its floors, posting. */
@RunWith(RobolectricTestRunner.class)
public class GameFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private JSONObject me;
    private HomeActivity home;
    private GameFragment game;
    private int gid;

    @Before
    public void setUp() throws Exception {
        TrendsStand.start();
        me = TrendsStand.register("阿明");
        TrendsStand.loginApp(me, "阿明");
        HomeTabManager.getInstance().loadConfig();
        // getGid is read only after loadConfig. The threads seeded by the tests go under this gid.
        gid = HomeTabManager.getInstance().getGid();
    }

    @After
    public void tearDown() {
        TrendsStand.stop();
    }

    /**
     * Returns GameFragment's first child fragment, which lists the threads. Two waits are needed:
     * one until the child fragments exist, then one until that child has its adapter.
     */
    private AllTieziFragment openCommunity() throws Exception {
        HomeActivity.startHome(app);
        home = Robolectric.buildActivity(HomeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        game = (GameFragment) home.findFragment(GameFragment.class);
        waitFor(() -> !game.getChildFragmentManager().getFragments().isEmpty());
        AllTieziFragment all = (AllTieziFragment) game.getChildFragmentManager().getFragments().get(0);
        waitFor(() -> all.getAdapter() != null);
        return all;
    }

    @Test
    public void listOpensDetailWithFloors() throws Exception {
        JSONObject author = TrendsStand.register("楼主");
        int tid = Forum.thread(author, gid, "周末开黑");
        Forum.floor(author, tid, "二楼见");
        AllTieziFragment all = openCommunity();
        assertEquals("周末开黑", ((Post) all.getAdapter().getItem(0)).getTitle());

        // Position headerViewsCount is the first row after the list headers. The detail page is
        // started for a result, read from home.
        all.getListView().performItemClick(null, all.getListView().getHeaderViewsCount(), 0);
        WebSubjectArticleActivity detail = Robolectric.buildActivity(WebSubjectArticleActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        Forum.loaded(detail);
        waitFor(() -> Forum.page(detail).contains("二楼见"));
        // Forum.page here is a javascript:L.init( call carrying the thread, so the title is found
        // in it as well as the floor.
        assertTrue(Forum.page(detail).startsWith("javascript:L.init(") && Forum.page(detail).contains("周末开黑"));
    }

    /** Posting from the community tab; the editor's font tool and the font menu's bold, chosen, read as words. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void publishedPostShowsInListAndOnServer() throws Exception {
        AllTieziFragment all = openCommunity();
        game.getTitleBar().findViewById(R.id.id_titleBar_right_iv1).performClick();
        WebTiebaPublishActivity editor = Robolectric.buildActivity(WebTiebaPublishActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        Forum.loaded(editor);
        Object control = shadowOf(Forum.web(editor)).getJavascriptInterface("control");
        // Tapping the font tool opens the font menu read below through getLatestDialog. The tool
        // itself must read as words.
        editor.findViewById(R.id.font_style_iv).performClick();
        SignedIn.assertWorded(editor.findViewById(R.id.font_style_iv));
        // the page answers with the style at the cursor: bold
        Method setCurrentStyle = control.getClass().getMethod("setCurrentStyle", String.class);
        setCurrentStyle.setAccessible(true);
        setCurrentStyle.invoke(control, "{\"bold\":1}");
        // Idling the main looper lets the page's bold answer reach the menu before bold_iv is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        SignedIn.assertWorded(ShadowDialog.getLatestDialog().findViewById(R.id.bold_iv));
        ShadowDialog.getLatestDialog().dismiss();
        editor.mTitleBar.getRightTv().performClick();
        // the editor page answers the publish call with its content
        Method setResult = control.getClass().getMethod("setResult", String.class);
        setResult.setAccessible(true);
        String result = "{\"title\":\"新人报到\",\"html\":\"大家好\",\"at\":{},\"images\":[]}";
        setResult.invoke(control, result);
        // The first setResult answers the publish call, and the new thread shows in the list
        // before its status reaches POSTED.
        waitFor(() -> all.getAdapter().getCount() == 1);
        setResult.invoke(control, result); // the close check that follows publishing
        // The editor finishes only after the second answer, so isFinishing is awaited here.
        waitFor(editor::isFinishing);

        waitFor(() -> ((Post) all.getAdapter().getItem(0)).getStatus() == Post.Status.POSTED);
        JSONObject list = call(me, "/tieba/list", "gid", gid, "tid", 0, "count", 20).getJSONObject("data");
        // The server's list for gid must hold the new thread first, by its title.
        assertEquals("新人报到", list.getJSONArray("allList").getJSONObject(0).getString("title"));
    }

    /** The word typed in the search box, searched as the Enter key searches it. */
    private static void search(SearchStrategyAndTieziActivity screen, String word) {
        // Only an ACTION_DOWN Enter is sent, with no ACTION_UP, so the search has to run on key
        // down.
        EditText box = screen.findViewById(R.id.search_et);
        box.setText(word);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** 社区, then the title bar's search. */
    private SearchStrategyAndTieziActivity openSearch() throws Exception {
        openCommunity();
        // The title bar's second icon starts the search screen, which TrendsStand.open builds from
        // that intent.
        game.getTitleBar().findViewById(R.id.id_titleBar_right_iv2).performClick();
        return TrendsStand.open(SearchStrategyAndTieziActivity.class, shadowOf(home).getNextStartedActivity());
    }

    /** The title bar's search lists the posts that hold the word, and one opens; a word no post holds lists none. */
    @Test
    public void searchListsMatchingPostsAndOneOpens() throws Exception {
        JSONObject author = TrendsStand.register("楼主");
        int tid = Forum.thread(author, gid, "周末开黑");
        Forum.thread(author, gid, "开黑来人");
        Forum.thread(author, gid, "新人报到");
        SearchStrategyAndTieziActivity screen = openSearch();
        search(screen, "开黑");
        waitFor(() -> Forum.web(screen.getWindow().getDecorView()) != null);
        WebView list = Forum.web(screen.getWindow().getDecorView());
        // The results WebView appears after the search. Calling onPageFinished by hand makes the
        // screen load a javascript:L.search( call with the matching threads, which is read back as
        // the last URL.
        shadowOf(list).getWebViewClient().onPageFinished(list, shadowOf(list).getLastLoadedUrl());
        String shown = shadowOf(list).getLastLoadedUrl();
        assertTrue(shown, shown.startsWith("javascript:L.search(") && shown.contains("周末开黑") && shown.contains("开黑来人"));
        assertFalse(shown.contains("新人报到"));
        // the row tapped in the page
        shadowOf(list).getWebViewClient().shouldOverrideUrlLoading(list, "event://detail?" + tid);
        WebSubjectArticleActivity detail = TrendsStand.open(WebSubjectArticleActivity.class, shadowOf(screen).getNextStartedActivity());
        Forum.loaded(detail);
        waitFor(() -> Forum.page(detail).contains("周末开黑"));

        search(screen, "出装");
        // 新手出装推荐 is not seeded by this test, so this row comes from data the server already holds.
        waitFor(() -> find(screen.getWindow().getDecorView(), "新手出装推荐") != null);

        search(screen, "没人说过");
        // A word no thread holds must bring up 没有搜索结果.
        waitFor(() -> find(screen.getWindow().getDecorView(), "没有搜索结果") != null);
    }

    /** A second search with as many tabs as the first lists its own articles, not a page of the first. */
    @Test
    public void secondSearchListsItsOwnArticles() throws Exception {
        JSONObject author = TrendsStand.register("楼主");
        Forum.thread(author, gid, "新手开黑");
        Forum.thread(author, gid, "打野求带");
        SearchStrategyAndTieziActivity screen = openSearch();
        search(screen, "新手");
        // Both waits look for article titles this test does not seed. The second passes only if
        // the screen shows results from the second search rather than a kept page of the first.
        waitFor(() -> find(screen.getWindow().getDecorView(), "新手出装推荐") != null);
        search(screen, "打野");
        waitFor(() -> find(screen.getWindow().getDecorView(), "打野入门技巧") != null);
    }
}
