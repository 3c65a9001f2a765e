/*
 * Drives the home screen's 发现 tab under Robolectric, signed in as the SignedIn.WithBob base sets
 * up. It launches HomeActivity through an AppLauncher, whose follow returns each screen a click
 * starts. The public static helpers screen, tab and openItem locate a tab or discovery item by its
 * shown title and open it. The tests check four things: the 辅助工具 tool list and its search, a
 * refresh that keeps each tool once, a 福利社区 photo set handed to the viewer, and a 照片墙 picture
 * opened twice in the large image viewer. For that last one, PNGs of the viewer and the wall are
 * written under the build directory.
 */
package com.zallarix.ccplayer.servicemodules.discovery.fragments;

import static com.zallarix.ccplayer.servicemodules.SignedIn.find;
import static com.zallarix.ccplayer.servicemodules.SignedIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.Fragment;
import android.graphics.drawable.BitmapDrawable;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyrovel.kxzd.R;
import com.zallarix.ccplayer.base.BaseXListViewFragment;
import com.zallarix.ccplayer.servicemodules.HomeActivity;
import com.zallarix.ccplayer.servicemodules.SignedIn;
import com.zallarix.ccplayer.servicemodules.browserimages.BrowserImagesTest;
import com.zallarix.ccplayer.servicemodules.browserimages.BrowserLargeImagesActivity;
import com.zallarix.ccplayer.servicemodules.community.activities.AuxiliaryToolActivity;
import com.zallarix.ccplayer.servicemodules.community.activities.SearchAuxiliaryToolTieziActivity;
import com.zallarix.ccplayer.servicemodules.community.fragments.AuxiliaryToolFragment;
import com.zallarix.ccplayer.servicemodules.community.models.PluginToolTiezi;
import com.zallarix.ccplayer.servicemodules.config.AppDynamicConfig;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.me.activities.YellowActivity;
import com.zallarix.ccplayer.servicemodules.me.MeApp;
import com.zallarix.ccplayer.servicemodules.me.fragments.WTDiscoverFragment;
import com.zallarix.ccplayer.servicemodules.photowall.activities.PhotoWallDetailActivity;
import com.zallarix.ccplayer.servicemodules.photowall.models.PhotoList;
import com.zallarix.start.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The discovery tab from the start: its items open the stand-in's tools and photo sets. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryFragmentTest extends SignedIn.WithBob {
    /**
     * Each test launches its screens through this launcher, and follow on it returns the activity
     * most recently started.
     */
    private AppLauncher launcher = new AppLauncher();
    private HomeActivity home;

    /**
     * The decor view is the root that text searches start from.
     */
    public static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    public static void tab(HomeActivity home, String title) {
        // The container's first child holds one view per tab, in the order of HomeTabManager's
        // titles. A title missing from that list gives index -1, getChildAt returns null, and
        // performClick throws.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.home_tab_bar_container)).getChildAt(0);
        tabs.getChildAt(HomeTabManager.getInstance().getTabTitles().indexOf(title)).performClick();
    }

    /** Taps the discovery item titled title (on the discovery list or the discover page), once shown; the screen it opens. */
    public static Activity openItem(HomeActivity home, AppLauncher launcher, String title) throws Exception {
        // The discovery list is in DiscoveryFragment when the home screen has one, otherwise in
        // WTDiscoverFragment; either view is expected to hold R.id.listview.
        Fragment discovery = home.findFragment(DiscoveryFragment.class) != null
                ? home.findFragment(DiscoveryFragment.class) : home.findFragment(WTDiscoverFragment.class);
        AdapterView<?> list = discovery.getView().findViewById(R.id.listview);
        // Waits for the title to be shown, so the adapter already holds the item when it is
        // scanned.
        waitFor(() -> find(list, title) != null);
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // Positions whose item is not a DiscoveryItem are skipped, and so is any item whose
            // title differs.
            if (item instanceof AppDynamicConfig.DiscoveryItem && title.equals(((AppDynamicConfig.DiscoveryItem) item).getTitle())) {
                // The click passes no view, only the position and that position's id.
                list.performItemClick(null, i, list.getItemIdAtPosition(i));
                return launcher.follow(300);
            }
        }
        // Reached when the title is shown but no DiscoveryItem carries it.
        throw new AssertionError("no item " + title);
    }

    /** The titles of the tools a screen's list holds. */
    private static List<String> tools(Activity screen) {
        ListView list = screen.findViewById(android.R.id.list);
        List<String> titles = new ArrayList<>();
        // The adapter is checked on every pass, so a list with no adapter yields an empty list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Only PluginToolTiezi items are counted; other rows are skipped.
            if (list.getAdapter().getItem(i) instanceof PluginToolTiezi) {
                titles.add(((PluginToolTiezi) list.getAdapter().getItem(i)).getTitle());
            }
        }
        return titles;
    }

    /** Clicks the view showing text, or its nearest parent that takes clicks. */
    private static void click(View root, String text) {
        // The view found may be a plain label, so the loop below climbs parents until one has a
        // click listener, and that one is clicked.
        View view = find(root, text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    /** 辅助工具 lists the tools of every game; its search finds one by a word of its title and none for a word nothing has. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void toolsListAndSearch() throws Exception {
        home = launcher.launch(HomeActivity.class);
        tab(home, "发现");
        AuxiliaryToolActivity tools = (AuxiliaryToolActivity) openItem(home, launcher, "辅助工具");
        // Waits for all three tools, because they arrive after the screen opens.
        waitFor(() -> tools(tools).size() == 3);
        // containsAll ignores the order the tools are listed in.
        assertTrue(tools(tools).containsAll(Arrays.asList("御魂搭配计算器", "光影材质包一键安装", "式神图鉴离线版")));
        assertTrue(SignedIn.rowsStartAtTop(tools, tools.findViewById(android.R.id.list)));

        // The search tip opens the search screen, which follow returns.
        tools.findViewById(R.id.search_tips_tv).performClick();
        SearchAuxiliaryToolTieziActivity search = (SearchAuxiliaryToolTieziActivity) launcher.follow(300);
        search.<android.widget.EditText>findViewById(R.id.search_et).setText("计算器");
        // The key_ll view is clicked to run the search on the typed word.
        search.findViewById(R.id.key_ll).performClick();
        // Only one tool title contains 计算器, so the list must be exactly that one.
        waitFor(() -> tools(search).equals(Arrays.asList("御魂搭配计算器")));

        search.<android.widget.EditText>findViewById(R.id.search_et).setText("加速器");
        search.findViewById(R.id.key_ll).performClick();
        // For a word that no tool contains, the empty-result text appears and no tool rows remain.
        waitFor(() -> find(screen(search), "没有搜索结果") != null);
        assertTrue(tools(search).isEmpty());
    }

    /** A pull to refresh on 辅助工具 shows each tool once more, not a second section of them. */
    @Test
    public void toolsRefreshShowsEachToolOnce() throws Exception {
        home = launcher.launch(HomeActivity.class);
        tab(home, "发现");
        AuxiliaryToolActivity tools = (AuxiliaryToolActivity) openItem(home, launcher, "辅助工具");
        waitFor(() -> tools(tools).size() == 3);
        // The tools list's fragment is reached through the activity's mFragment field.
        AuxiliaryToolFragment list = (AuxiliaryToolFragment) tools.mFragment;
        // isLoading is private in BaseXListViewFragment, so it is read by reflection to know when
        // the refresh has finished.
        Field loading = BaseXListViewFragment.class.getDeclaredField("isLoading");
        loading.setAccessible(true);
        // Triggers the pull-down refresh directly rather than through a touch gesture.
        list.onPullDownToRefresh(list.getXListView());
        waitFor(() -> !loading.getBoolean(list));
        // Still 3 after the refresh; had the reload been appended to the old rows, there would be
        // 6.
        assertEquals(3, tools(tools).size());
    }

    /** 福利社区 lists the photo sets; a tapped set opens its photos in the viewer. */
    @Test
    public void photoSetOpensItsPhotos() throws Exception {
        home = launcher.launch(HomeActivity.class);
        tab(home, "发现");
        YellowActivity sets = (YellowActivity) openItem(home, launcher, "福利社区");
        // Waits for two set titles, so the sets' data has arrived before any click.
        waitFor(() -> find(screen(sets), "游戏壁纸") != null && find(screen(sets), "角色原画") != null);
        click(screen(sets), "精彩截图");
        // peek leaves the intent in place, so the next line can take it.
        waitFor(() -> shadowOf(sets).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(sets).getNextStartedActivity();
        // The viewer receives the whole set as a serialized PhotoList extra under "PhotoList".
        PhotoList photos = (PhotoList) viewer.getSerializableExtra("PhotoList");
        assertEquals("精彩截图", photos.getTitle());
        assertEquals("五杀瞬间", photos.getData().get(0).getIntro());
        // The 精彩截图 set holds two photos, and the first has the intro 五杀瞬间.
        assertEquals(2, photos.getData().size());
    }

    /** 照片墙 (its title bar's 帮助) → Bob's wall (its 更多) → its picture: the viewer draws it, and the wall's page after it; opened twice. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void wallPictureOpensInTheViewer() throws Exception {
        // Uploads a 240 by 160 picture for uid 502 and wraps its URL in a one-element JSON array
        // with that width and height.
        String pictures = "[{\"url\":\"" + app.upload(502, 240, 160, 0xff40a060) + "\",\"width\":240,\"height\":160}]";
        // Creates the wall post 晒图 through the HTTP API before the app starts, so the wall list
        // shows it; the title and pictures are URL-encoded as UTF-8.
        new URL(app.api.baseUrl() + "/photowall/create?uid=502&token=tok-b&title=" + URLEncoder.encode("晒图", "UTF-8")
                + "&pictures=" + URLEncoder.encode(pictures, "UTF-8")).openStream().close();
        home = launcher.launch(HomeActivity.class);
        tab(home, "发现");
        Activity walls = openItem(home, launcher, "照片墙");
        waitFor(() -> find(screen(walls), "晒图") != null);
        SignedIn.assertWorded(walls.findViewById(R.id.id_titleBar_right_tv1_iv)); // 帮助
        MeApp.press(screen(walls), "晒图");
        PhotoWallDetailActivity detail = (PhotoWallDetailActivity) launcher.follow(300);
        SignedIn.assertWorded(detail.findViewById(R.id.id_titleBar_right_tv1_iv)); // 更多
        ImageView photo = detail.findViewById(R.id.photo_iv);
        // Waits until the picture has loaded into a BitmapDrawable before it is tapped.
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);
        File drawn = new File(AppLauncher.buildDir(), "wall-pictures");
        // Two rounds check that the picture opens again after the viewer is closed.
        for (int round = 1; round <= 2; round++) {
            photo.performClick();
            BrowserLargeImagesActivity viewer = (BrowserLargeImagesActivity) launcher.follow(300);
            // The viewer's shown picture is 240 wide, the width uploaded.
            assertEquals(240, BrowserImagesTest.shownPicture(viewer).getSWidth());
            AppLauncher.writePng(viewer, new File(drawn, "viewer" + round + ".png"));
            viewer.onBackPressed();
            // The wall is drawn only once the viewer is finishing, so its page shows after the
            // viewer.
            waitFor(viewer::isFinishing);
            AppLauncher.writePng(detail, new File(drawn, "wall" + round + ".png"));
        }
    }
}
