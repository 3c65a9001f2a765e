/*
 * Checks how a config stored with ServedConfig shapes the home screen once the app is started
 * again. It covers the tab list, a web page tab, a game database tab, a strategy tab, the discover
 * page's items, and a tab type the app does not know. Each test stores the config, launches
 * HomeActivity and opens 发现 to wait until the served config is in use. It then reruns
 * AppContext.onCreate and launches a fresh HomeActivity to act on that config. The helpers tab,
 * screen and openItem come from DiscoveryFragmentTest; the signed-in app comes from
 * SignedIn.WithBob.
 */
package com.zallarix.ccplayer.servicemodules.config;

import static com.zallarix.ccplayer.servicemodules.SignedIn.find;
import static com.zallarix.ccplayer.servicemodules.SignedIn.waitFor;
import static com.zallarix.ccplayer.servicemodules.discovery.fragments.DiscoveryFragmentTest.openItem;
import static com.zallarix.ccplayer.servicemodules.discovery.fragments.DiscoveryFragmentTest.screen;
import static com.zallarix.ccplayer.servicemodules.discovery.fragments.DiscoveryFragmentTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrovel.kxzd.R;

import com.zallarix.ccplayer.api.ApiUrls;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.servicemodules.HomeActivity;
import com.zallarix.ccplayer.servicemodules.SignedIn;
import com.zallarix.ccplayer.servicemodules.community.activities.Forum;
import com.zallarix.ccplayer.servicemodules.community.activities.GameStrategyDetailActivity;
import com.zallarix.ccplayer.servicemodules.community.fragments.NewGameStrategyFragment;
import com.zallarix.ccplayer.servicemodules.community.fragments.StrategyFragment;
import com.zallarix.ccplayer.servicemodules.community.models.GameStrategy;
import com.zallarix.ccplayer.servicemodules.gamedatabase.activities.GameDataActivity;
import com.zallarix.ccplayer.servicemodules.gamedatabase.fragments.DataBaseFragment;
import com.zallarix.ccplayer.servicemodules.home.fragments.WebViewFragment;
import com.zallarix.ccplayer.servicemodules.me.activities.GiftCenterActivity;
import com.zallarix.ccplayer.servicemodules.me.fragments.GLMeFragment;
import com.zallarix.ccplayer.servicemodules.me.fragments.WTDiscoverFragment;
import com.zallarix.ccplayer.servicemodules.search.views.SearchStrategyActivity;
import com.zallarix.ccplayer.servicemodules.trends.activities.TrendsActivity;
import com.zallarix.start.AppLauncher;
import com.zallarix.stubs.api.ServedConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The server's config, which the discover options carry, from the start. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabManagerTest extends SignedIn.WithBob {

    /**
     * A config served with the discover options, once the app is started again: its web page tab,
     * its game database tab (the game's patch downloaded and unpacked), and the discover page with
     * the feed, whose items open the trends hub, the gift center and a game-data package.
     */
    @Test
    public void servedConfigEntriesOpen() throws Exception {
        // The server base read from a system property, so the served links point at the same
        // server the app calls.
        String base = System.getProperty(ApiUrls.BASE_PROPERTY);
        // gCode is wzry, and the database checks below wait for a page ending in wzry/index.html.
        ServedConfig.set(app.store, "{\"version\":\"2\",\"gid\":1001,\"gCode\":\"wzry\",\"showFeedInDiscovery\":1,"
                + "\"tabitems\":[{\"title\":\"首页\",\"type\":\"feed\"},{\"title\":\"发现\",\"type\":\"discovery\"},"
                + "{\"title\":\"网页\",\"type\":\"webpage\",\"url\":\"" + base + "/page/new_features.html\"},"
                + "{\"title\":\"资料库\",\"type\":\"database\"},{\"title\":\"我\",\"type\":\"me\"}],"
                + "\"discoveryItems\":[[{\"type\":\"timeline\",\"title\":\"动态广场\"},{\"type\":\"gift\",\"title\":\"礼包中心\"}],"
                + "[{\"type\":\"package\",\"title\":\"英雄资料\",\"url\":\"" + base + "/files/gamedata-wzry-1.0.1.zip\"}]]}");
        // This first launch only brings the config in; its tabs are not checked.
        HomeActivity first = new AppLauncher().launch(HomeActivity.class);
        tab(first, "发现");
        waitFor(() -> find(screen(first), "动态广场") != null);

        // Running onCreate again on the same application stands in for a restart, so the next
        // launch builds its tabs from the kept config.
        AppContext.getInstance().onCreate();
        AppLauncher launcher = new AppLauncher();
        HomeActivity home = launcher.launch(HomeActivity.class);
        tab(home, "网页");
        View page = home.findFragment(WebViewFragment.class).getView();
        // The web page tab must load the served URL unchanged.
        waitFor(() -> (base + "/page/new_features.html").equals(shadowOf(Forum.web(page)).getLastLoadedUrl()));
        // links tapped one after another open, also once there is history (kept here as the engine would)
        ShadowWebView web = shadowOf(Forum.web(page));
        // Each link is pushed to history after it loads, so the second link is followed with two
        // entries behind it. Both links must still become the last loaded URL.
        web.pushEntryToHistory(base + "/page/new_features.html");
        for (String link : new String[]{base + "/page/artdetail/1.html", base + "/page/artdetail/2.html"}) {
            web.getWebViewClient().shouldOverrideUrlLoading(Forum.web(page), link);
            assertEquals(link, web.getLastLoadedUrl());
            web.pushEntryToHistory(link);
        }
        tab(home, "资料库");
        View database = home.findFragment(DataBaseFragment.class).getView();
        // String.valueOf turns a still-null last URL into "null", so endsWith does not throw
        // before the page loads.
        waitFor(() -> String.valueOf(shadowOf(Forum.web(database)).getLastLoadedUrl()).endsWith("wzry/index.html"));
        tab(home, "发现");
        WTDiscoverFragment discover = (WTDiscoverFragment) home.findFragment(WTDiscoverFragment.class);
        // Neither 资讯 nor 新手入门 is in the served config; showFeedInDiscovery is 1 in it.
        waitFor(() -> find(discover.getView(), "资讯") != null && find(discover.getView(), "新手入门") != null);
        assertTrue(openItem(home, launcher, "动态广场") instanceof TrendsActivity);
        GiftCenterActivity gifts = (GiftCenterActivity) openItem(home, launcher, "礼包中心");
        waitFor(() -> find(screen(gifts), "王者荣耀新手礼包") != null);
        // getLocationInWindow fills x then y, so index 1 of each array is the y position.
        int[] strip = new int[2], name = new int[2];
        View bar = gifts.findViewById(R.id.tabbar_root_id);
        bar.getLocationInWindow(strip);
        gifts.findViewById(R.id.game_name).getLocationInWindow(name);
        // For example, a strip at y 100 with height 48 needs the game name at y 148 or lower.
        assertTrue("the first gift's game name below the tab strip", name[1] >= strip[1] + bar.getHeight());
        GameDataActivity data = (GameDataActivity) openItem(home, launcher, "英雄资料");
        waitFor(() -> String.valueOf(shadowOf(Forum.web(screen(data))).getLastLoadedUrl()).endsWith("wzry/index.html"));
    }

    /**
     * A served strategy tab (the app started again after the config came): the game's articles,
     * which open on the stand-in's page; its search finds one by a word of its title.
     */
    @Test
    public void servedStrategyTabListsArticlesThatOpenAndSearch() throws Exception {
        // This config has no version, gCode or webpage tab; only the strategy tab is checked after
        // the restart.
        ServedConfig.set(app.store, "{\"gid\":1001,\"tabitems\":[{\"title\":\"首页\",\"type\":\"feed\"},"
                + "{\"title\":\"攻略\",\"type\":\"strategy\"},{\"title\":\"发现\",\"type\":\"discovery\"}],"
                + "\"discoveryItems\":[[{\"type\":\"gift\",\"title\":\"礼包中心\"}]]}");
        AppLauncher launcher = new AppLauncher();
        HomeActivity home = launcher.launch(HomeActivity.class);
        tab(home, "发现");
        waitFor(() -> find(screen(home), "礼包中心") != null);

        AppContext.getInstance().onCreate();
        launcher = new AppLauncher();
        HomeActivity again = launcher.launch(HomeActivity.class);
        tab(again, "攻略");
        NewGameStrategyFragment strategies = (NewGameStrategyFragment) again.findFragment(NewGameStrategyFragment.class);
        waitFor(() -> !strategies.getChildFragmentManager().getFragments().isEmpty());
        StrategyFragment all = (StrategyFragment) strategies.getChildFragmentManager().getFragments().get(0);
        // Three articles are expected for gid 1001, none of them seeded by this test.
        waitFor(() -> all.getAdapter() != null && all.getAdapter().getCount() == 3);
        // The first article's id is kept to check the detail page's URL below.
        GameStrategy first = (GameStrategy) all.getAdapter().getItem(0);
        // the chosen level tab and a row's date read on what is behind them
        waitFor(() -> find(screen(again), "全部") != null);
        SignedIn.assertReadable((TextView) find(screen(again), "全部"));
        // getView is asked for the first row after the headers with no recycled view, so a fresh
        // row's strategy_time is the one checked.
        SignedIn.assertReadable(all.getListView().getAdapter().getView(all.getListView().getHeaderViewsCount(), null, all.getListView())
                .findViewById(R.id.strategy_time));
        all.getListView().performItemClick(null, all.getListView().getHeaderViewsCount(), 0);
        // follow returns the activity the row click started. Its web page must begin with the
        // artdetail page for the first article's id.
        GameStrategyDetailActivity detail = (GameStrategyDetailActivity) launcher.follow(300);
        assertTrue(shadowOf(Forum.web(screen(detail))).getLastLoadedUrl().startsWith(
                System.getProperty(ApiUrls.BASE_PROPERTY) + "/page/artdetail/" + first.getId() + ".html"));

        strategies.getTitleBar().findViewById(R.id.id_titleBar_right_iv1).performClick();
        SearchStrategyActivity search = (SearchStrategyActivity) launcher.follow(300);
        search.<EditText>findViewById(R.id.search_et).setText("出装");
        // Here the search is run by clicking key_ll rather than by Enter.
        search.findViewById(R.id.key_ll).performClick();
        waitFor(() -> find(screen(search), "新手出装推荐") != null);
    }

    /** A served tab of a type this app lacks, once the app is started again: the tabs after it open their own pages. */
    @Test
    public void tabsAfterAnUnknownServedTabOpenTheirOwnPages() throws Exception {
        // 商城 has the type shop, which the app lacks, and 我 comes two tabs after it.
        ServedConfig.set(app.store, "{\"gid\":1001,\"tabitems\":[{\"title\":\"首页\",\"type\":\"feed\"},"
                + "{\"title\":\"商城\",\"type\":\"shop\"},{\"title\":\"发现\",\"type\":\"discovery\"},"
                + "{\"title\":\"我\",\"type\":\"me\"}],\"discoveryItems\":[[{\"type\":\"timeline\",\"title\":\"动态广场\"}]]}");
        HomeActivity home = new AppLauncher().launch(HomeActivity.class);
        tab(home, "发现");
        waitFor(() -> find(screen(home), "动态广场") != null); // the served config is saved

        AppContext.getInstance().onCreate();
        HomeActivity again = new AppLauncher().launch(HomeActivity.class);
        tab(again, "商城");
        tab(again, "我");
        // GLMeFragment being the visible one shows that tapping 我 opened its own page, not a page
        // shifted by the unknown tab.
        assertTrue(again.findFragment(GLMeFragment.class).getUserVisibleHint());
    }
}
