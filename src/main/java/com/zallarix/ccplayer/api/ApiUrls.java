/*
 * Builds every server address from one base URL plus a fixed path. The base is read again from the
 * system property on each call, so setting kxzd.api.base affects later calls without a restart. A
 * trailing slash on the base is stripped, so joining it with a path that starts with '/' never
 * doubles the slash.
 */
package com.zallarix.ccplayer.api;

import com.zallarix.ccplayer.app.AppContext;

/**
 * 接口地址。所有地址都由一个基础地址拼成：默认 DEFAULT_BASE，系统属性 kxzd.api.base 可以改写它
 * （例如 http://127.0.0.1:18080 指向本机的替身服务器）。
 */
public class ApiUrls {
    public static final String DEFAULT_BASE = "http://api.kxzd.example";
    public static final String BASE_PROPERTY = "kxzd.api.base";

    public static String getBaseUrl() {
        // Not cached: an empty or absent property falls back to DEFAULT_BASE on every call.
        String base = System.getProperty(BASE_PROPERTY);
        if (base == null || base.isEmpty()) {
            base = DEFAULT_BASE;
        }
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    /** An address on the API server: path starts with '/'. */
    public static String api(String path) {
        // Plain concatenation: a path without a leading '/' runs straight into the host.
        return getBaseUrl() + path;
    }

    public static String getTrendsListUrl() {
        return api("/trends/list");
    }

    public static String getHotTrendsListUrl() {
        return api("/trends/hot");
    }

    public static String getGameTrendsListUrl() {
        return api("/trends/game");
    }

    public static String getSingleTrendsUrl() {
        return api("/trends/single");
    }

    /** The cursor the personal trends pages are requested and answered with. */
    public static String getTrendsCursor() {
        // The value is the address of the personal trends endpoint, built like every other address
        // here.
        return api("/trends/personal");
    }

    public static String getTrendsCreateUrl() {
        return api("/trends/create");
    }

    public static String trendsNewsUrl() {
        return api("/trends/news");
    }

    /** The cache key of the first page of trends news. */
    public static String trendsNewsCacheKey() {
        // Appending the current uid gives each account its own key for the same address. This
        // needs AppContext and its account to be non-null when called.
        return trendsNewsUrl() + "?uid=" + AppContext.getInstance().getAccount().getUid();
    }

    public static String trendsFavorUrl() {
        return api("/trends/favors");
    }

    public static String getRecommendUrl() {
        return api("/friend/recommend");
    }

    public static String getMyMessageUrl() {
        return api("/tieba/messages");
    }

    public static String getEliteTagUrl() {
        return api("/tieba/elite_tags");
    }

    public static String getLabelList() {
        return api("/tieba/labels");
    }

    public static String getReportUrl() {
        return api("/report/create");
    }

    public static String getUploadImageUrl() {
        return api("/upload/image");
    }

    public static String getFeedbackUploadUrl() {
        return api("/upload/feedback");
    }

    public static String getPostUploadUrl() {
        return api("/upload/post");
    }

    public static String getReportUploadUrl() {
        return api("/upload/report");
    }

    public static String getCoinRuleUrl() {
        return api("/page/coin_rule.html");
    }

    public static String getNewFeaturesUrl() {
        return api("/page/new_features.html");
    }

    public static String getInviteShareUrl() {
        return api("/page/invite.html");
    }

    public static String getTieziShareUrl(int tId) {
        // The post id goes into the query string as a decimal number, e.g. tid 42 gives
        // ".../page/tiezi.html?tid=42".
        return api("/page/tiezi.html?tid=" + tId);
    }
}
