package com.zallarix.ccplayer.servicemodules.config;

import static com.zallarix.ccplayer.servicemodules.SignedIn.find;
import static com.zallarix.ccplayer.servicemodules.SignedIn.waitFor;
import static com.zallarix.ccplayer.servicemodules.discovery.fragments.DiscoveryFragmentTest.openItem;
import static com.zallarix.ccplayer.servicemodules.discovery.fragments.DiscoveryFragmentTest.screen;
import static com.zallarix.ccplayer.servicemodules.discovery.fragments.DiscoveryFragmentTest.tab;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.zallarix.ccplayer.api.ApiUrls;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.servicemodules.HomeActivity;
import com.zallarix.ccplayer.servicemodules.SignedIn;
import com.zallarix.ccplayer.servicemodules.community.activities.Forum;
import com.zallarix.ccplayer.servicemodules.gamedatabase.activities.GameDataActivity;
import com.zallarix.ccplayer.servicemodules.home.fragments.WebViewFragment;
import com.zallarix.ccplayer.servicemodules.me.activities.GiftCenterActivity;
import com.zallarix.ccplayer.servicemodules.me.fragments.WTDiscoverFragment;
import com.zallarix.ccplayer.servicemodules.trends.activities.TrendsActivity;
import com.zallarix.start.AppLauncher;
import com.zallarix.stubs.api.ServedConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server's config, which the discover options carry, from the start. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabManagerTest {
    private SignedIn app;

    @Before
    public void signIn() throws Exception {
        app = new SignedIn("bob", "Bob");
    }

    @After
    public void signOut() throws Exception {
        app.close();
    }

    /**
     * A config served with the discover options: its discovery items open the trends hub, the gift
     * center and a game-data package; started again, the app shows its web page tab and the discover
     * page with the feed.
     */
    @Test
    public void servedConfigEntriesOpen() throws Exception {
        String base = System.getProperty(ApiUrls.BASE_PROPERTY);
        ServedConfig.set(app.store, "{\"version\":\"2\",\"gid\":1001,\"showFeedInDiscovery\":1,"
                + "\"tabitems\":[{\"title\":\"首页\",\"type\":\"feed\"},{\"title\":\"发现\",\"type\":\"discovery\"},"
                + "{\"title\":\"网页\",\"type\":\"webpage\",\"url\":\"" + base + "/page/new_features.html\"},"
                + "{\"title\":\"我\",\"type\":\"me\"}],"
                + "\"discoveryItems\":[[{\"type\":\"timeline\",\"title\":\"动态广场\"},{\"type\":\"gift\",\"title\":\"礼包中心\"}],"
                + "[{\"type\":\"package\",\"title\":\"英雄资料\",\"url\":\"" + base + "/files/gamedata-wzry-1.0.1.zip\"}]]}");
        AppLauncher launcher = new AppLauncher();
        HomeActivity home = launcher.launch(HomeActivity.class);
        tab(home, "发现");
        assertTrue(openItem(home, launcher, "动态广场") instanceof TrendsActivity);
        GiftCenterActivity gifts = (GiftCenterActivity) openItem(home, launcher, "礼包中心");
        waitFor(() -> find(screen(gifts), "王者荣耀新手礼包") != null);
        GameDataActivity data = (GameDataActivity) openItem(home, launcher, "英雄资料");
        waitFor(() -> String.valueOf(shadowOf(Forum.web(screen(data))).getLastLoadedUrl()).endsWith("wzry/index.html"));

        AppContext.getInstance().onCreate();
        launcher = new AppLauncher();
        home = launcher.launch(HomeActivity.class);
        tab(home, "网页");
        View page = home.findFragment(WebViewFragment.class).getView();
        waitFor(() -> (base + "/page/new_features.html").equals(shadowOf(Forum.web(page)).getLastLoadedUrl()));
        tab(home, "发现");
        WTDiscoverFragment discover = (WTDiscoverFragment) home.findFragment(WTDiscoverFragment.class);
        waitFor(() -> find(discover.getView(), "资讯") != null && find(discover.getView(), "赛事精彩回顾") != null);
    }
}
