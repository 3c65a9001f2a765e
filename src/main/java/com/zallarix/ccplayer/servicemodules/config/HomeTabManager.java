/*
 * Keeps one shared home-screen configuration and looks up the fragment class, icon pair and local
 * title for each tab type string. loadConfig must run first, because most getters read config
 * without a null check. It tries the cached config, then the bundled config.json, then an empty
 * config. It then fills in any missing tabs, discovery groups and share targets, and last fills
 * the three lookup tables. createTabFragments builds one page per configured tab bar item, in
 * order, while openDiscoveryItem sends a discovery entry to a web page or to the activity for its
 * type. Debug mode changes several fragment classes and the default lists.
 */
package com.zallarix.ccplayer.servicemodules.config;

import android.content.Context;
import android.content.res.AssetManager;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.BaseFragment;
import com.zallarix.ccplayer.cache.AppConstants;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.community.activities.AuxiliaryToolActivity;
import com.zallarix.ccplayer.servicemodules.community.fragments.AuxiliaryToolFragment;
import com.zallarix.ccplayer.servicemodules.community.fragments.GLNewGameFragment;
import com.zallarix.ccplayer.servicemodules.community.fragments.GameFragment;
import com.zallarix.ccplayer.servicemodules.community.fragments.NewGameStrategyFragment;
import com.zallarix.ccplayer.servicemodules.config.AppDynamicConfig.DiscoveryItem;
import com.zallarix.ccplayer.servicemodules.config.AppDynamicConfig.HomeTabBarItem;
import com.zallarix.ccplayer.servicemodules.discovery.fragments.DiscoveryFragment;
import com.zallarix.ccplayer.servicemodules.discovery.models.Extend;
import com.zallarix.ccplayer.servicemodules.discovery.models.WTDiscoverOpt;
import com.zallarix.ccplayer.servicemodules.gamedatabase.activities.GameDataActivity;
import com.zallarix.ccplayer.servicemodules.gamedatabase.fragments.DataBaseFragment;
import com.zallarix.ccplayer.servicemodules.home.fragments.WebViewFragment;
import com.zallarix.ccplayer.servicemodules.home.fragments.YouXinFragment;
import com.zallarix.ccplayer.servicemodules.login.activities.LoginControlActivity;
import com.zallarix.ccplayer.servicemodules.me.activities.GiftCenterActivity;
import com.zallarix.ccplayer.servicemodules.me.activities.WebActivity;
import com.zallarix.ccplayer.servicemodules.me.activities.YellowActivity;
import com.zallarix.ccplayer.servicemodules.me.fragments.GLMeFragment;
import com.zallarix.ccplayer.servicemodules.me.fragments.GiftCenterFragment;
import com.zallarix.ccplayer.servicemodules.me.fragments.MeFragment;
import com.zallarix.ccplayer.servicemodules.me.fragments.WTDiscoverFragment;
import com.zallarix.ccplayer.servicemodules.me.fragments.YellowFragment;
import com.zallarix.ccplayer.servicemodules.photowall.activities.PhotoWallActivity;
import com.zallarix.ccplayer.servicemodules.photowall.fragments.PhotoWallFragment;
import com.zallarix.ccplayer.servicemodules.session.fragments.SessionHomeFragment;
import com.zallarix.ccplayer.servicemodules.setting.fragments.GLSettingFragment;
import com.zallarix.ccplayer.servicemodules.setting.fragments.SettingFragment;
import com.zallarix.ccplayer.servicemodules.trends.activities.TrendsActivity;
import com.zallarix.ccplayer.servicemodules.trends.fragments.GameHubFragment;
import com.zallarix.ccplayer.servicemodules.videos.activities.VideoActivity;
import com.zallarix.ccplayer.servicemodules.videos.fragments.VideoFragment;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.DrawableUtil;
import com.zallarix.util.StatisticsUtil;
import com.zallarix.util.cache.AppCache;
import com.zallarix.widget.MainTabBarView;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.cyrovel.kxzd.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Created once when the class loads; the private constructor means every caller shares the single
 * config and the lookup tables.
 */
public class HomeTabManager {

    protected static final String tag = HomeTabManager.class.getSimpleName();

    private static HomeTabManager instance = new HomeTabManager();

    /**
     * Stays null until loadConfig runs, and most public getters dereference it directly, so
     * calling them earlier throws NullPointerException.
     */
    private AppDynamicConfig config;

    private Extend extend;

    private WTDiscoverOpt discoverOpt;

    /**
     * Holds two drawable ids per tab type, always in the same order; the "gift" entry uses the
     * same id twice.
     */
    private ArrayMap<String, Integer[]> tabIcons = new ArrayMap<>(5);

    /**
     * Package-visible, unlike the other tables; it holds the local fallback titles that
     * getTabTitle starts from before config titles override them.
     */
    ArrayMap<String, String> tabTitles = new ArrayMap<>(5);

    /**
     * An empty map doubles as the "tables not built yet" flag. initTabs fills all three maps
     * together, so checking this one is enough.
     */
    private ArrayMap<String, Class> tabFragments = new ArrayMap<>(5);

    /**
     * Builds the tables on first use only. Later calls return the same map without adding anything
     * twice.
     */
    private ArrayMap<String, Class> getTabFragments() {
        if (tabFragments.size() == 0) {
            initTabs();
        }
        return tabFragments;
    }

    /**
     * Debug mode swaps in other classes for community, discovery, me and setting. Every key put
     * here also gets an icon pair and a title below.
     */
    private void initTabs() {
        tabFragments.put("feed", YouXinFragment.class);
        tabFragments.put("community", AppConstants.isDebugMode() ? GameFragment.class : GLNewGameFragment.class);
        tabFragments.put("session", SessionHomeFragment.class);
        tabFragments.put("database", DataBaseFragment.class);
        tabFragments.put("strategy", NewGameStrategyFragment.class);
        tabFragments.put("discovery", AppConstants.isDebugMode() ? DiscoveryFragment.class : WTDiscoverFragment.class);
        tabFragments.put("me", AppConstants.isDebugMode() ? MeFragment.class : GLMeFragment.class);
        tabFragments.put("timeline", GameHubFragment.class);
        tabFragments.put("setting", AppConstants.isDebugMode() ? SettingFragment.class : GLSettingFragment.class);
        tabFragments.put("webpage", WebViewFragment.class);
        tabFragments.put("video", VideoFragment.class);
        tabFragments.put("photowall", PhotoWallFragment.class);
        tabFragments.put("yellow", YellowFragment.class);
        tabFragments.put("fuzhu", AuxiliaryToolFragment.class);
        tabFragments.put("gift", GiftCenterFragment.class);
        tabIcons.put("feed", new Integer[]{R.drawable.tab_home, R.drawable.tab_home_});
        tabIcons.put("community", new Integer[]{R.drawable.tab_community, R.drawable.tab_community_});
        tabIcons.put("session", new Integer[]{R.drawable.tab_session, R.drawable.tab_session_});
        tabIcons.put("database", new Integer[]{R.drawable.tab_shujuku_nor, R.drawable.tab_shujuku_hov});
        tabIcons.put("strategy", new Integer[]{R.drawable.tab_raiders, R.drawable.tab_raiders_});
        tabIcons.put("discovery", new Integer[]{R.drawable.tab_discovery, R.drawable.tab_discovery_});
        tabIcons.put("me", new Integer[]{R.drawable.tab_me, R.drawable.tab_me_});
        tabIcons.put("timeline", new Integer[]{R.drawable.tab_dt_x, R.drawable.tab_dt_s});
        tabIcons.put("setting", new Integer[]{R.drawable.tab_shezhi_x, R.drawable.tab_shezhi_s});
        tabIcons.put("webpage", new Integer[]{R.drawable.tab_wy_x, R.drawable.tab_wy_s});
        tabIcons.put("video", new Integer[]{R.drawable.tab_sp_x, R.drawable.tab_sp_s});
        tabIcons.put("photowall", new Integer[]{R.drawable.tab_zpq_x, R.drawable.tab_zpq_s});
        tabIcons.put("yellow", new Integer[]{R.drawable.tab_flsq_x, R.drawable.tab_flsq_s});
        tabIcons.put("fuzhu", new Integer[]{R.drawable.tab_fzgj_x, R.drawable.tab_fzgj_s});
        tabIcons.put("gift", new Integer[]{R.drawable.my_gift_entry, R.drawable.my_gift_entry});

        AppContext.getInstance().getResources();
        tabTitles.put("feed", AppInfoUtil.getString(R.string.feed));
        tabTitles.put("community", AppInfoUtil.getString(R.string.community));
        tabTitles.put("session", AppInfoUtil.getString(R.string.session));
        tabTitles.put("database", AppInfoUtil.getString(R.string.database));
        tabTitles.put("strategy", AppInfoUtil.getString(R.string.strategy));
        tabTitles.put("discovery", AppInfoUtil.getString(R.string.discovery));
        tabTitles.put("me", AppInfoUtil.getString(R.string.me));
        tabTitles.put("timeline", AppInfoUtil.getString(R.string.dynamic));
        tabTitles.put("setting", AppInfoUtil.getString(R.string.settings));
        tabTitles.put("webpage", AppInfoUtil.getString(R.string.web_page));
        tabTitles.put("video", AppInfoUtil.getString(R.string.video));
        tabTitles.put("photowall", AppInfoUtil.getString(R.string.photo_wall));
        tabTitles.put("yellow", AppInfoUtil.getString(R.string.yellow));
        tabTitles.put("fuzhu", AppInfoUtil.getString(R.string.auxiliary_tools));
        tabTitles.put("gift", AppInfoUtil.getString(R.string.gift_center));
    }

    public static String getTypeKey() {
        return "type";
    }

    /**
     * These return the same literal keys used in the lookup tables and in each config item's type.
     */
    public static String getCommunityKey() {
        return "community";
    }

    public static String getSessionKey() {
        return "session";
    }

    public static String getDiscoveryKey() {
        return "discovery";
    }

    public static String getTimelineKey() {
        return "timeline";
    }


    /**
     * Private, so getInstance is the only way to reach the shared state.
     */
    private HomeTabManager() {

    }

    public static HomeTabManager getInstance() {
        return instance;
    }

    /**
     * May return null if the config has no items. In practice applyDefaults has filled the list
     * after loadConfig.
     */
    public List<HomeTabBarItem> getTabBarItems() {
        return this.config.getTabBarItems();
    }

    /**
     * Only the value 1 turns the flag on; 0 or any other number means off.
     */
    private boolean isFeedInDiscovery(){
        return this.config.getShowFeedInDiscovery() == 1;
    }

    public Extend getExtend() {
        return extend;
    }

    public WTDiscoverOpt getDiscoverOpt() {
        return discoverOpt;
    }

    public boolean isArticleCommentEnabled() {
        return this.config.enableArticleComment();
    }

    /**
     * The bar's items are the live config list and not a copy, so later changes to that list are
     * seen by the bar.
     */
    public MainTabBarView createTabBarView(Context context) {
        MainTabBarView tabBar = new MainTabBarView(context);
        tabBar.setTabItems(this.config.getTabBarItems());
        return tabBar;
    }

    /**
     * First finds the table key whose class is exactly the fragment's class; a subclass never
     * matches. If nothing matches, the key stays "". The local title is then overridden by the
     * last config item with that type. For example, a GameHubFragment maps to "timeline" and
     * starts with R.string.dynamic, but a config item of type "timeline" titled "Hub" makes the
     * result "Hub". This reads the tabFragments field directly, so before the tables are built no
     * key is found.
     */
    public String getTabTitle(BaseFragment fragment) {
        String key = "";
        for (int index = 0; index < tabFragments.size(); index++) {
            if (fragment.getClass() == tabFragments.valueAt(index)) {
                key = tabFragments.keyAt(index);
                break;
            }
        }
        final List<HomeTabBarItem> items = this.config.getTabBarItems();
        // With no config items this returns "" at once, even when a local title exists.
        if (items == null) return "";
        int size = items.size();
        String title = tabTitles.get(key);
        for (int i = 0; i < size; i++) {
            HomeTabBarItem boom = items.get(i);
            if (boom.getType().equals(key)) {
                title = boom.getTitle();
            }
        }
        return title != null ? title : "";
    }

    /**
     * A non-empty URL decides first: the "package" type opens GameDataActivity, and any other type
     * opens WebActivity. Without a URL the type picks the activity, and unknown types do nothing.
     * A null type with an empty URL throws NullPointerException, because Java cannot switch on a
     * null String.
     */
    public void openDiscoveryItem(Context mContext, DiscoveryItem item) {
        if (!TextUtils.isEmpty(item.getUrl())) {
            if (TextUtils.equals(item.getType(), "package")) {
                GameDataActivity.start(mContext, "", item.getUrl(), item.getTitle());
            } else {
                WebActivity.start(mContext, item.getUrl(), item.getTitle());
            }
        } else {
            switch (item.getType()) {
                case "timeline": {
                    // The current unread trends count is passed on, so the opened screen starts
                    // with that number.
                    int trendsUnreadCount = CommonData.getInstance().getTrendsCount();
                    TrendsActivity.startWithTitle(mContext, trendsUnreadCount, item.getTitle());
                }
                break;
                case "photowall": {
                    StatisticsUtil.onEvent(mContext, "zpq_tab");
                    PhotoWallActivity.launchWithTitle(mContext, item.getTitle());
                }
                break;
                case "yellow": {
                    StatisticsUtil.onEvent(mContext, "flsq_tab");
                    YellowActivity.start(mContext, item.getTitle());
                }
                break;
                case "gift": {
                    GiftCenterActivity.start(mContext, item.getTitle());
                }
                break;
                case "fuzhu": {
                    // The tool opens, and the statistics event is sent, only when this call
                    // returns false.
                    if(!LoginControlActivity.redirectIfVisitorTo(mContext, AuxiliaryToolActivity.class)) {
                        StatisticsUtil.onEvent(mContext, "community_tool");
                        AuxiliaryToolActivity.startToMe(mContext, item.getTitle());
                    }
                }
                break;
                case "video": {
                    VideoActivity.start(mContext, item.getTitle());
                }
                break;
                default:
                    break;
            }
        }
    }

    public void setExtend(Extend extend) {
        this.extend = extend;
    }

    public void setDiscoverOpt(WTDiscoverOpt discoverOpt) {
        this.discoverOpt = discoverOpt;
    }

    /**
     * Passes the raw result together with the current in-memory config, so it needs loadConfig to
     * have run first.
     */
    public void parseAndSaveConfig(String result) {
        AppDynamicConfig.parseConfigAndSave(result, this.config);
    }

    public void setDiscoveryItems(List<List<DiscoveryItem>> data) {
        this.config.setDiscoveryItems(data);
    }

    /**
     * Returns null for a type not in the table, or before the tables are built.
     */
    public Integer[] getTabIcons(String type) {
        return tabIcons.get(type);
    }

    /**
     * Gives the position of the first config item whose type matches, or -1 if there are no items
     * or no match. For example, with items [feed, community, me], "me" gives 2 and "video" gives
     * -1. item.getType() is dereferenced, so an item with a null type throws.
     */
    public int getTabIndex(String type) {
        List<HomeTabBarItem> items = this.config.getTabBarItems();
        if (items != null) {
            int count = items.size();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    HomeTabBarItem item = items.get(i);
                    if (item.getType().equals(type)) {
                        return i;
                    }
                }
                return -1;
            }
        }
        return -1;
    }

    /**
     * Order matters: the cached config (the server's, saved by parseAndSaveConfig) first, then the
     * bundled asset if there are still no tabs, then an empty config, then defaults, and last the
     * local tables.
     */
    public void loadConfig() {
        try {
            // A failed cache read is only logged, and config keeps whatever value it had before.
            config = AppCache.getDynamicConfig();
        } catch (Exception e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace(HomeTabManager.class.getSimpleName(), e);
            }
        }
        // The bundled asset is read only when there are no usable tabs. A cached config that has
        // tabs is never replaced by the asset.
        if (config == null || config.getTabBarItems() == null || config.getTabBarItems().size() == 0) {

            AssetManager assetManager = AppContext.getInstance().getAssets();
            InputStream inputStream = null;
            try {
                inputStream = assetManager.open("config.json");
                InputStreamReader streamReader = new InputStreamReader(inputStream);
                JsonReader jsonReader = new JsonReader(streamReader);
                // If parsing throws, config keeps the cached value, even when its tab list is
                // empty, and applyDefaults fills it in later.
                config = new Gson().fromJson(jsonReader, AppDynamicConfig.class);
            } catch (Exception e) {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logWarnWithTrace(HomeTabManager.class.getSimpleName(), e);
                }
            } finally {
                // Only the stream is closed; closing it is enough to release the asset, whatever
                // happens to the readers wrapped around it.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        // Both sources can fail or return null, so an empty config makes sure every later step has
        // an object to fill.
        if (config == null) {
            config = new AppDynamicConfig();
        }
        // Changes the config in place, and only where a list is null or empty, so server-supplied
        // lists are left as they are.
        applyDefaults(config);
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("HomeActivity", "app discovery config size4 = " + (config.getDiscoveryItems() == null ? 0 : config.getDiscoveryItems().size()));
        }

        // Builds the tables last, and only if they are empty, so calling loadConfig again never
        // adds duplicates.
        getTabFragments();
    }

    private void applyDefaults(AppDynamicConfig config) {
        fillTabBarItems(config);
        fillDiscoveryItems(config);
        fillShareItems(config);
    }

    /**
     * Debug mode gets all six share targets; otherwise only four are used. Arrays.asList gives a
     * fixed-size list, so adding to it later throws UnsupportedOperationException.
     */
    private void fillShareItems(AppDynamicConfig config) {
        List<String> shareItems = config.getShareItems();
        if (shareItems == null || shareItems.size() <= 0) {
            final String[] fullData = {"YXT", "YXF", "WXT", "WXF", "QQ", "WB"};
            final String[] defaultShareData = {"WXT", "WXF", "QQ", "WB"};
            config.setShareItems(Arrays.asList(AppConstants.isDebugMode() ? fullData : defaultShareData));
        }
    }

    /**
     * The title and type arrays are matched by index, and the loop runs for the length of the
     * titles. A types array shorter than titles throws ArrayIndexOutOfBoundsException, and any
     * extra types are ignored.
     */
    private void fillTabBarItems(AppDynamicConfig config) {
        List<HomeTabBarItem> tabBarItems = config.getTabBarItems();
        if (tabBarItems == null || tabBarItems.size() <= 0) {
            // A new list is set first, so the loop's config.getTabBarItems().add calls add to this
            // list and not to the old empty or null one.
            config.setTabBarItems(new ArrayList<HomeTabBarItem>(5));
            String[] titles;
            String[] types;
            if (AppConstants.isDebugMode()) {
                titles = AppContext.getInstance().getResources().getStringArray(R.array.yx_main_tab_title);
                types = AppContext.getInstance().getResources().getStringArray(R.array.yx_main_tab_type);
            } else {
                titles = AppContext.getInstance().getResources().getStringArray(R.array.gl_main_tab_has_data);
                types = AppContext.getInstance().getResources().getStringArray(R.array.gl_main_tab_has_data_type);
            }
            int len = titles.length;
            for (int i = 0; i < len; i++) {
                HomeTabBarItem boom = new HomeTabBarItem();
                boom.setTitle(titles[i]);
                boom.setType(types[i]);
                config.getTabBarItems().add(boom);
            }
        }
    }

    /**
     * Default groups in debug mode are [timeline, video, photowall], [fuzhu, gift] and [yellow].
     * Otherwise they are [video, photowall], [fuzhu] and [yellow], which is three groups either
     * way.
     */
    private void fillDiscoveryItems(AppDynamicConfig config) {
        List<List<DiscoveryItem>> discoveryItems = config.getDiscoveryItems();
        if (discoveryItems == null || discoveryItems.size() <= 0) {
            discoveryItems = new ArrayList<>(1);
            List<DiscoveryItem> items = new ArrayList<>(3);
            if(AppConstants.isDebugMode()){
                items.add(new DiscoveryItem("timeline"));
            }
            items.add(new DiscoveryItem("video"));
            items.add(new DiscoveryItem("photowall"));
            discoveryItems.add(items);

            items = new ArrayList<>(3);
            items.add(new DiscoveryItem("fuzhu"));
            if(AppConstants.isDebugMode()){
                items.add(new DiscoveryItem("gift"));
            }
            discoveryItems.add(items);

            items = new ArrayList<>(3);
            items.add(new DiscoveryItem("yellow"));
            discoveryItems.add(items);

            config.setDiscoveryItems(discoveryItems);
        }
    }

    /**
     * Returns fragments in tab bar order, so the page at index i matches the item at index i and
     * the indexes from getTabIndex. Types that need arguments get a factory call here; every other
     * type is created from the table by reflection.
     */
    public List<Fragment> createTabFragments() {
        if (this.config == null) loadConfig();
        List<Fragment> fragments = new ArrayList<>(5);
        int count = this.config.getTabBarItems().size();
        for (int i = 0; i < count; i++) {
            HomeTabBarItem item = this.config.getTabBarItems().get(i);
            try {
                Fragment f = null;
                if ("strategy".equals(item.getType())) {
                    // The game id comes from the config, and the strategy page gets an empty
                    // string and false as its other arguments.
                    f = NewGameStrategyFragment.createFragment(getGid(), "", false);
                } else if ("webpage".equals(item.getType())) {
                    f = WebViewFragment.newInstance(item.getUrl(), item.getTitle());
                } else if ("database".equals(item.getType())) {
                    f = DataBaseFragment.newInstance(config.getGCode(), "", item.getTitle());
                }else if("discovery".equals(item.getType())){
                    // In debug mode this is always DiscoveryFragment. Otherwise WTDiscoverFragment
                    // is used only when the config's show-feed flag is 1.
                    f = AppConstants.isDebugMode() ? new DiscoveryFragment(): isFeedInDiscovery() ? new WTDiscoverFragment() : new DiscoveryFragment();
                }else {
                    // Reflection needs a public no-argument constructor. A type missing from the
                    // table makes get return null, and the resulting NullPointerException is
                    // caught below.
                    f = (Fragment) tabFragments.get(item.getType()).newInstance();
                }
                fragments.add(f);
            } catch (Exception e) {
                if (AppLogger.isLogEnabled())
                    AppLogger.logWarnWithTrace(HomeTabManager.class.getSimpleName(), e);
                // An empty page in its place keeps each later fragment at its tab bar item.
                fragments.add(new Fragment());
            }
        }
        return fragments;
    }

    /**
     * Dereferences config and its item list, so loadConfig must have run first.
     */
    public int getTabCount() {
        return this.config.getTabBarItems().size();
    }

    public int getSessionTabIndex() {
        return getTabIndex("session");
    }

    public int getCommunityTabIndex() {
        return getTabIndex("community");
    }

    public int getDiscoveryTabIndex() {
        return getTabIndex("discovery");
    }

    public int getMeTabIndex() {
        return getTabIndex("me");
    }

    public int getTimelineTabIndex() {
        return getTabIndex("timeline");
    }

    public int getPhotoWallTabIndex() {
        return getTabIndex("photowall");
    }

    /**
     * Only the value 1 turns on the socket; any other number means off.
     */
    public boolean isSocketEnabled() {
        return this.config.getSocketEnabled() == 1;
    }

    public String getLaunchVideo() {
        return this.config.getLaunchVideo();
    }

    public int getGid() {
        return this.config.getGid();
    }

    public List<String> getShareItems() {
        return this.config.getShareItems();
    }

    public int getNavigationBgColor() {
        return this.config.getNavigationBgColor();
    }

    public int getThemeColor() {
        return this.config.getThemeColor();
    }

    /**
     * Darkens the config's theme colour by passing it to DrawableUtil with a factor of 0.8.
     */
    public int getThemeDarkColor() {
        return DrawableUtil.darkenColor(getThemeColor() , 0.8f);
    }

    /** The theme colour at a fifth of its opacity. */
    public int getThemeLightColor() {
        // Keeps the RGB bits and replaces the alpha byte with 0x33 (51 of 255). For example,
        // 0xFF112233 becomes 0x33112233.
        return (getThemeColor() & 0x00ffffff) | 0x33000000;
    }

    public int getPollInterval() {
        return this.config.getPollInterval();
    }

    public boolean isWxloginEnabled() {
        return this.config.getWxloginEnabled() == 1;
    }

    /**
     * Uses only the config titles, with no fallback to the local title table, unlike getTabTitle.
     * An item with a null title adds null to the list.
     */
    public ArrayList<String> getTabTitles() {
        ArrayList<String> titles = new ArrayList<>();
        for (HomeTabBarItem item : this.config.getTabBarItems()) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    /**
     * Returns the config's list itself and not a copy, so changes made by callers change the
     * shared config.
     */
    public List<List<DiscoveryItem>> getDiscoveryItems() {
        return this.config.getDiscoveryItems();
    }
}
