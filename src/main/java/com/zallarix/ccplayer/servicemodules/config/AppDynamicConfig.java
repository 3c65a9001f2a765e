/*
 * Holds the app's remotely delivered configuration: theme and navigation colours kept as text,
 * integer feature flags, a poll interval, discovery entries, home tabs, share items and a launch
 * video, all read from JSON with Gson. parseConfigAndSave merges a JSON string into a
 * caller-supplied current config, then copies the merged values into a fresh instance and persists
 * it with AppCache. Colours stay as strings until a getter parses them, falling back to fixed
 * defaults. The nested DiscoveryItem and HomeTabBarItem describe single entries; they fill in a
 * missing title or icon from local tables keyed by the entry's type and build their PicUrl objects
 * lazily.
 */
package com.zallarix.ccplayer.servicemodules.config;

import android.graphics.Color;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.zallarix.ccplayer.cache.AppConstants;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.util.cache.AppCache;
import com.zallarix.util.AppLogger;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.cyrovel.kxzd.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 动态配置参数
 */
public class AppDynamicConfig implements Serializable {

    private static final long serialVersionUID = -7728948057056221018L;
    /* 默认颜色 */
    private static final String STRING_DEFAULT_THEME_COLOR_GL = "0xff398DE3";
    private static final String STRING_DEFAULT_THEME_COLOR_YX = "0xff09bb07";
    private static final String STRING_DEFAULT_NAVIGATION_BG_COLOR = "0xff3d3c41";
    private static final int DEFAULT_THEME_COLOR_GL = 0xff398DE3;
    private static final int DEFAULT_THEME_COLOR_YX = 0xff09bb07;
    private static final int DEFAULT_NAVIGATION_BG_COLOR = 0xff3d3c41;
    private static final String KEY_VERSION = "version";
    private static final String KEY_THEME_COLOR = "themeColor";
    private static final String KEY_SOCKET_ENABLED = "socketEnabled";
    private static final String KEY_DISCOVERY_ITEMS = "discoveryItems";
    private static final String KEY_G_CODE = "gCode";
    private static final String KEY_G_NAME = "gName";
    private static final String KEY_G_ID = "gid";
    /**
     * Default poll interval. getPollInterval also substitutes it whenever the stored value is 0.
     */
    private static final int POLL_INTERVAL = 60;
    private static final String KEY_POLL_INTERVAL = "pollInterval";
    private static final String KEY_WX_LOGIN_ENABLED = "wxloginEnabled";
    private static final String KEY_SHARE_ITEMS = "shareItems";
    private static final String KEY_LAUNCH_VIDEO = "launchVideo";
    private static final String KEY_NAVIGATION_BACKGROUND_COLOR = "navigationBackgroundColor";
    private static final String KEY_SHOW_FEED_IN_DISCOVERY = "showFeedInDiscovery";
    private static final String KEY_ENABLE_ARTICLE_COMMENT = "enableArticleComment";


    @SerializedName(KEY_VERSION)
    private String mVersion;
    @SerializedName(KEY_THEME_COLOR)
    private String mThemeColor;
    @SerializedName(KEY_NAVIGATION_BACKGROUND_COLOR)
    private String mNavigationBgColor;
    /**
     * Gson accepts either spelling of this key.
     */
    @SerializedName(alternate = "wxLoginEnabled", value = "wxloginEnabled")
    private int mWxloginEnabled;
    @SerializedName(KEY_SOCKET_ENABLED)
    private int mSocketEnabled;
    @SerializedName(KEY_SHOW_FEED_IN_DISCOVERY)
    private int mShowFeedInDiscovery;
    //是否开启文章评论，1为开启
    @SerializedName(KEY_ENABLE_ARTICLE_COMMENT)
    private int mEnableArticleComment;
    /**
     * An outer list of inner lists of discovery entries. It is replaced as a whole whenever the
     * key is present.
     */
    @SerializedName(KEY_DISCOVERY_ITEMS)
    private List<List<DiscoveryItem>> mDiscoveryItems;
    @SerializedName(KEY_G_CODE)
    private String mGCode;
    @SerializedName(KEY_G_NAME)
    private String mGName;
    @SerializedName(KEY_G_ID)
    private int mGid;
    @SerializedName(KEY_POLL_INTERVAL)
    private int mPollInterval;
    /**
     * Gson accepts "tabitems" or "tabItems". This is the one field copyWithRealTimeFields leaves
     * out, so parseConfigAndSave assigns it separately.
     */
    @SerializedName(alternate = {"tabItems"}, value = "tabitems")
    private List<HomeTabBarItem> mTabBarItems;
    @SerializedName(KEY_SHARE_ITEMS)
    private List<String> mShareItems;
    @SerializedName(KEY_LAUNCH_VIDEO)
    private String mLaunchVideo;



    /**
     * Gson calls this no-arg constructor, so any field missing from the JSON keeps these values.
     * Debug mode gets the "welcome.3gp" launch video, socket and wxlogin set to 1, and the YX
     * theme colour. Version, g-fields, tabs, discovery and share items start null or 0.
     */
    AppDynamicConfig() {
        mLaunchVideo = AppConstants.isDebugMode() ? "welcome.3gp" : "";
        mSocketEnabled = AppConstants.isDebugMode() ? 1 : 0;
        mThemeColor = AppConstants.isDebugMode() ? STRING_DEFAULT_THEME_COLOR_YX : STRING_DEFAULT_THEME_COLOR_GL;
        mPollInterval = POLL_INTERVAL;
        mWxloginEnabled = AppConstants.isDebugMode() ? 1 : 0;
        mNavigationBgColor = STRING_DEFAULT_NAVIGATION_BG_COLOR;
        // This flag is inverted relative to the others: 0 in debug mode, 1 otherwise.
        mShowFeedInDiscovery = AppConstants.isDebugMode() ? 0 : 1;
        mEnableArticleComment = 1;
    }

    /**
     * 将给定配置中实时更新的属性拷贝到当前实例
     *
     * @param newConfig 提供属性的配置
     */
    private void copyWithRealTimeFields(AppDynamicConfig newConfig) {
        // Copies 14 fields, which is every field except mTabBarItems. Lists are copied by
        // reference, so both instances share the same list objects afterwards.
        this.setDiscoveryItems(newConfig.getDiscoveryItems());
        this.setGCode(newConfig.getGCode());
        this.setGid(newConfig.getGid());
        this.setLaunchVideo(newConfig.getLaunchVideo());
        this.setGName(newConfig.getGName());
        this.setPollInterval(newConfig.getPollInterval());
        this.setShareItems(newConfig.getShareItems());
        this.setShowFeedInDiscovery(newConfig.getShowFeedInDiscovery());
        this.setSocketEnabled(newConfig.getSocketEnabled());
        this.setVersion(newConfig.getVersion());
        this.setWxloginEnabled(newConfig.getWxloginEnabled());
        this.setThemeColorStr(newConfig.getThemeColorStr());
        this.setNavigationBgColorStr(newConfig.getNavigationBgColorStr());
        this.setEnableArticleComment(newConfig.getEnableArticleComment());
    }

    private int getEnableArticleComment() {
        return mEnableArticleComment;
    }

    /**
     * Returns the raw stored text, unlike getNavigationBgColor, so copying keeps exactly what was
     * configured rather than a parsed or defaulted int.
     */
    private String getNavigationBgColorStr() {
        return mNavigationBgColor;
    }

    private String getThemeColorStr() {
        return mThemeColor;
    }

    /**
     * Returns defaultColor for null or empty input, or when Color.parseColor rejects the text.
     */
    private static int parseColor(String value, int defaultColor) {
        if (!TextUtils.isEmpty(value)) {
            // Converts a "0x" prefix to "#" because Color.parseColor needs "#". For example,
            // "0xff398DE3" becomes "#ff398DE3", which is read as ARGB with alpha ff. Text without
            // the prefix is passed through unchanged.
            String colorStr = value.startsWith("0x") ? "#" + value.substring(2) : value;
            try {
                defaultColor = Color.parseColor(colorStr);
            } catch (Exception e) {
                // A malformed colour only logs a warning; the default is still returned.
                AppLogger.logWarn(HomeTabManager.tag, "颜色" + value + "格式出错，请重新配置");
            }
        }
        return defaultColor;
    }

    /**
     * Precondition: temp must be non-null whenever jsonStr is non-empty. Otherwise the
     * NullPointerException is caught below and nothing is saved.
     */
    static void parseConfigAndSave(String jsonStr, AppDynamicConfig temp) {
        if (TextUtils.isEmpty(jsonStr)) {
            // Empty input clears the cached config instead of keeping the old one.
            AppCache.saveDynamicConfig(null);
            return;
        }
        try {
            // The JSONObject is used only to test which keys are present. It also throws on
            // malformed text before temp is touched. Gson alone cannot tell an absent key from a
            // default: a missing pollInterval and an explicit pollInterval of 60 both give 60.
            JSONObject json = new JSONObject(jsonStr);
            Gson gson = new Gson();
            AppDynamicConfig tempConfig = gson.fromJson(jsonStr, AppDynamicConfig.class);

            // Every field of newConfig is overwritten below, by copyWithRealTimeFields plus the
            // tab branch, so its constructor defaults never reach the cache.
            AppDynamicConfig newConfig = new AppDynamicConfig();

            // Merge step: only keys present in the JSON change temp, and absent keys keep temp's
            // earlier values. For example, {"gid":5} changes only mGid to 5. temp is modified in
            // place, so the caller's object sees these updates.
            if (json.has(KEY_G_NAME)) {
                temp.setGName(tempConfig.getGName());
            }
            if (json.has(KEY_G_CODE)) {
                temp.setGCode(tempConfig.getGCode());
            }
            if (json.has(KEY_G_ID)) {
                temp.setGid(tempConfig.getGid());
            }
            if (json.has(KEY_DISCOVERY_ITEMS)) {
                temp.setDiscoveryItems(tempConfig.getDiscoveryItems());
            }
            if (json.has(KEY_LAUNCH_VIDEO)) {
                temp.setLaunchVideo(tempConfig.getLaunchVideo());
            }
            if (json.has(KEY_NAVIGATION_BACKGROUND_COLOR)) {
                temp.setNavigationBgColorStr(tempConfig.getNavigationBgColorStr());
            }
            if (json.has(KEY_POLL_INTERVAL)) {
                temp.setPollInterval(tempConfig.getPollInterval());
            }
            if (json.has(KEY_SHARE_ITEMS)) {
                temp.setShareItems(tempConfig.getShareItems());
            }
            if (json.has(KEY_SHOW_FEED_IN_DISCOVERY)) {
                temp.setShowFeedInDiscovery(tempConfig.getShowFeedInDiscovery());
            }
            if (json.has(KEY_SOCKET_ENABLED)) {
                temp.setSocketEnabled(tempConfig.getSocketEnabled());
            }
            if (json.has(KEY_THEME_COLOR)) {
                temp.setThemeColorStr(tempConfig.getThemeColorStr());
            }
            if (json.has(KEY_VERSION)) {
                temp.setVersion(tempConfig.getVersion());
            }
            if (json.has(KEY_WX_LOGIN_ENABLED)) {
                temp.setWxloginEnabled(tempConfig.getWxloginEnabled());
            }
            if (json.has(KEY_ENABLE_ARTICLE_COMMENT)) {
                temp.setEnableArticleComment(tempConfig.getEnableArticleComment());
            }
            // newConfig takes the merged values from temp, not from tempConfig.
            newConfig.copyWithRealTimeFields(temp);
            // The tab list comes from the new JSON only when "tabitems" is present; otherwise the
            // list already held by temp is reused.
            if (json.has("tabitems")) {
                newConfig.setTabBarItems(tempConfig.getTabBarItems());
            } else {// 未下发tab时沿用原有的tab
                newConfig.setTabBarItems(temp.getTabBarItems());
            }
            // The freshly built instance is what gets cached. temp itself is not saved here.
            AppCache.saveDynamicConfig(newConfig);
        } catch (Exception e) {
            // Every exception is swallowed and the cache is left unchanged. The stack trace is
            // logged only when logging is enabled.
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace(HomeTabManager.tag, e);
            }
        }
    }

    private void setEnableArticleComment(int enableArticleComment) {
        this.mEnableArticleComment = enableArticleComment;
    }

    private void setGCode(String gCode) {
        this.mGCode = gCode;
    }

    private void setGName(String GName) {
        this.mGName = GName;
    }

    private void setLaunchVideo(String launchVideo) {
        this.mLaunchVideo = launchVideo;
    }

    private void setNavigationBgColorStr(String navigationBgColor) {
        this.mNavigationBgColor = navigationBgColor;
    }

    private void setPollInterval(int pollInterval) {
        this.mPollInterval = pollInterval;
    }

    private void setShowFeedInDiscovery(int showFeedInDiscovery) {
        this.mShowFeedInDiscovery = showFeedInDiscovery;
    }

    private void setSocketEnabled(int socketEnabled) {
        this.mSocketEnabled = socketEnabled;
    }

    private void setThemeColorStr(String themeColor) {
        this.mThemeColor = themeColor;
    }

    private void setWxloginEnabled(int wxloginEnabled) {
        this.mWxloginEnabled = wxloginEnabled;
    }

    /**
     * Only the exact value 1 counts as enabled; 2, for instance, yields false.
     */
    boolean enableArticleComment() {
        return mEnableArticleComment == 1;
    }

    public List<List<DiscoveryItem>> getDiscoveryItems() {
        return mDiscoveryItems;
    }

    String getGCode() {
        return mGCode;
    }

    public String getGName() {
        return mGName;
    }

    public int getGid() {
        return mGid;
    }

    String getLaunchVideo() {
        return mLaunchVideo;
    }

    /**
     * Parsed on every call from the stored text, with DEFAULT_NAVIGATION_BG_COLOR as the fallback.
     */
    int getNavigationBgColor() {
        return parseColor(mNavigationBgColor, DEFAULT_NAVIGATION_BG_COLOR);
    }

    /**
     * 0 is treated as unset: it is replaced by POLL_INTERVAL and written back to the field, so a
     * JSON pollInterval of 0 reads as 60. Negative values are returned unchanged.
     */
    int getPollInterval() {
        if (mPollInterval == 0) {
            mPollInterval = POLL_INTERVAL;
        }
        return mPollInterval;
    }

    List<String> getShareItems() {
        return mShareItems;
    }

    int getShowFeedInDiscovery() {
        return mShowFeedInDiscovery;
    }

    int getSocketEnabled() {
        return mSocketEnabled;
    }

    List<HomeTabBarItem> getTabBarItems() {
        return mTabBarItems;
    }

    /**
     * The fallback is chosen from the debug mode at call time, not from the mode when the config
     * was built.
     */
    public int getThemeColor() {
        int color = AppConstants.isDebugMode() ? DEFAULT_THEME_COLOR_YX : DEFAULT_THEME_COLOR_GL;
        return parseColor(mThemeColor, color);
    }

    public String getVersion() {
        return mVersion;
    }

    int getWxloginEnabled() {
        return mWxloginEnabled;
    }

    /**
     * Stores the caller's list reference without copying.
     */
    void setDiscoveryItems(List<List<DiscoveryItem>> discoveryItems) {
        this.mDiscoveryItems = discoveryItems;
    }

    public void setGid(int gid) {
        this.mGid = gid;
    }

    void setShareItems(List<String> shareItems) {
        this.mShareItems = shareItems;
    }

    void setTabBarItems(List<HomeTabBarItem> tabItems) {
        this.mTabBarItems = tabItems;
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }


    /**
     * A single discovery entry. Its type selects a local icon and title whenever the JSON omits
     * them.
     */
    public static class DiscoveryItem implements Serializable {

        private static final long serialVersionUID = 8260465840637139242L;
        /**
         * Maps six type strings to local drawable ids; getNormalImage and getNormalImageId both
         * read it.
         */
        private static ArrayMap<String, Integer> sDrawables = new ArrayMap<>(10);
        /**
         * Sorts the type strings into three named buckets, "first", "second" and "third". The list
         * for "third" has one entry despite its initial capacity of 3.
         */
        public static final ArrayMap<String, List<String>> S_TYPES = new ArrayMap<>(3);

        static {
            List<String> status = new ArrayList<>(3);
            status.add("timeline");
            status.add("video");
            status.add("photowall");
            S_TYPES.put("first", status);
            List<String> second = new ArrayList<>(2);
            second.add("fuzhu");
            second.add("gift");
            S_TYPES.put("second", second);
            List<String> third = new ArrayList<>(3);
            third.add("yellow");
            S_TYPES.put("third", third);

            sDrawables.put("timeline", R.drawable.list_find_trends);
            sDrawables.put("video", R.drawable.icon_sp);
            sDrawables.put("photowall", R.drawable.icon_zpq);
            sDrawables.put("fuzhu", R.drawable.icon_thunder);
            sDrawables.put("gift", R.drawable.my_gift_entry);
            sDrawables.put("yellow", R.drawable.icon_cos);
        }

        private boolean isShowIndicator = true;
        private boolean isShowRedPoint = false;
        private boolean isGroupHead = false;
        @SerializedName("description")
        private String mDesc;
        @SerializedName("title")
        private String mTitle;
        @SerializedName("type")
        private String mType;
        @SerializedName("normalImage")
        private String mNormalImage;
        private PicUrl mNormalPicUrl;
        @SerializedName("url")
        private String mUrl;
        @SerializedName("version")
        private String mVersion;

        /**
         * No-arg constructor used by Gson and for empty entries.
         */
        public DiscoveryItem() {

        }

        public DiscoveryItem(String type) {
            mType = type;
        }

        public String getDesc() {
            return mDesc;
        }

        public String getNormalImage() {
            if (TextUtils.isEmpty(mNormalImage) && sDrawables.get(mType) != null) {
                mNormalImage = "drawable://" + sDrawables.get(mType);
            }
            return mNormalImage;
        }

        public int getNormalImageId() {
            // Types absent from sDrawables, including null, fall back to img_default.
            return sDrawables.containsKey(mType) ? sDrawables.get(mType) : R.drawable.img_default;
        }


        /**
         * Built on the first call from getNormalImage and cached afterwards, so that first call
         * already reflects any drawable fallback.
         */
        public PicUrl getNormalPicUrl() {
            if (mNormalPicUrl == null) {
                mNormalPicUrl = PicUrl.newPicUrl(getNormalImage());
            }
            return mNormalPicUrl;
        }

        public String getTitle() {
            // A missing title is looked up in HomeTabManager's tabTitles by type. An unmapped type
            // becomes "", so this never returns null. The result is cached in mTitle.
            if (TextUtils.isEmpty(mTitle)) {
                mTitle = HomeTabManager.getInstance().tabTitles.get(mType);
                if (mTitle == null) {
                    mTitle = "";
                }
            }
            return mTitle;
        }

        public String getType() {
            return mType;
        }

        public String getUrl() {
            return mUrl;
        }

        public boolean isGroupHead() {
            return isGroupHead;
        }

        public boolean isShowIndicator() {
            return isShowIndicator;
        }

        public boolean isShowRedPoint() {
            return isShowRedPoint;
        }

        public void setGroupHead(boolean groupHead) {
            isGroupHead = groupHead;
        }

        public void setShowRedPoint(boolean showRedPoint) {
            isShowRedPoint = showRedPoint;
        }

        public void setTitle(String title) {
            this.mTitle = title;
        }

        public void setType(String type) {
            this.mType = type;
        }

        public void setUrl(String url) {
            this.mUrl = url;
        }
    }

    /**
     * One home tab entry, with separate normal and selected images and an optional url.
     */
    public static class HomeTabBarItem implements Serializable {
        private static final long serialVersionUID = -5463366966463511866L;
        @SerializedName(value = "title")
        private String mTitle;
        @SerializedName("type")
        private String mType;
        @SerializedName("normalImage")
        private String mNormalImage;
        @SerializedName("selectedImage")
        private String mSelectedImage;
        @SerializedName("url")
        private String mUrl;
        private PicUrl mNormalPicUrl;
        private PicUrl mSelectedPicUrl;

        String getNormalImage() {
            return mNormalImage;
        }

        /**
         * Created once from mNormalImage and reused afterwards.
         */
        public PicUrl getNormalPicUrl() {
            if (mNormalPicUrl == null) {
                mNormalPicUrl = PicUrl.newPicUrl(getNormalImage());
            }
            return mNormalPicUrl;
        }

        String getSelectedImage() {
            return mSelectedImage;
        }

        /**
         * Created once from mSelectedImage and reused afterwards.
         */
        public PicUrl getSelectedPicUrl() {
            if (mSelectedPicUrl == null) {
                mSelectedPicUrl = PicUrl.newPicUrl(getSelectedImage());
            }
            return mSelectedPicUrl;
        }

        public String getTitle() {
            // Same lookup as DiscoveryItem.getTitle but without the "" fallback, so an unmapped
            // type leaves this returning null.
            if (TextUtils.isEmpty(mTitle)) {
                mTitle = HomeTabManager.getInstance().tabTitles.get(mType);
            }
            return mTitle;
        }

        public String getType() {
            return mType;
        }

        public String getUrl() {
            return mUrl;
        }

        public void setTitle(String title) {
            this.mTitle = title;
        }

        public void setType(String type) {
            this.mType = type;
        }

        public void setUrl(String url) {
            this.mUrl = url;
        }
    }
}
