/*
 * Builds the grouped discovery list from the discovery item lists held by HomeTabManager, and
 * throttles the network fetch of discovery options. rebuildGroups copies those lists, lets
 * prepareGroups set timeline red points and drop empty lists, marks each list's first item as its
 * group head, and fills keys and groups under the string indices "0", "1" and so on. Callers keep
 * the objects from getKeys and getGroups, because they are cleared and refilled in place and never
 * replaced. applyOptions saves the fetched config and pushes its discovery items back into
 * HomeTabManager, so the next rebuildGroups sees them.
 */
package com.zallarix.ccplayer.servicemodules.discovery;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.config.AppDynamicConfig;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.discovery.models.WTDiscoverOpt;
import com.zallarix.util.AppLogger;
import com.zallarix.util.cache.AppCache;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.ApiCallback;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryLoader {

    private static String hubTag = "hub";
    private static String toolTag = "tool";
    private static String yellowTag = "yellow";
    /**
     * Five minutes, 300000 ms, is the shortest gap between two requests sent by fetchDiscover.
     */
    private static long refreshIntervalMs = 5 * 60 * 1000;

    /**
     * The field starts at 0, so the first fetchDiscover call is far past the interval and sends a
     * request.
     */
    private long lastLoadTime;
    private Context context;

    public static int MODE_HUB = 1, MODE_ALT = 2;

    private int mode = MODE_HUB;

    /**
     * Returned by reference through getKeys, so an adapter built on it sees each rebuild without
     * being handed a new list.
     */
    protected ArrayList<String> keys = new ArrayList<>(10);
    /**
     * Maps each key in keys to one non-empty item list, and is shared by reference through
     * getGroups just like keys.
     */
    protected ArrayMap<String, List<AppDynamicConfig.DiscoveryItem>> groups = new ArrayMap<>(3);

    public DiscoveryLoader(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    public List<AppDynamicConfig.DiscoveryItem> getGroup(String group) {
        return groups.get(group);
    }

    /**
     * Works on configs in place: it refreshes the red point of timeline items and removes empty
     * lists while walking the outer list.
     */
    private void prepareGroups(List<List<AppDynamicConfig.DiscoveryItem>> configs) {

        for (int i = 0; i < configs.size(); i++) {
            List<AppDynamicConfig.DiscoveryItem> items = configs.get(i);
            for (int j = 0; j < items.size(); j++) {
                AppDynamicConfig.DiscoveryItem item = items.get(j);
                // The red point is read again from the trends count on every rebuild, so it goes
                // away once that count drops to zero.
                if (item.getType().equals(HomeTabManager.getTimelineKey())) {
                    item.setShowRedPoint(hasNewMessages());
                }
            }
            // Decrementing after remove stops the following list from being skipped: for sizes
            // [2,0,3], index 1 is removed, i goes back to 0 and then on to 1, which now holds the
            // size-3 list.
            if (items.size() == 0) {
                configs.remove(i);
                i--;
            }
        }
    }

    public void openItem(AppDynamicConfig.DiscoveryItem item) {
        if (context != null) {
            HomeTabManager.getInstance().openDiscoveryItem(context, item);
        }
    }

    /**
     * Saves the server's config that the options carry, then pushes the discovery items of the
     * cached dynamic config into HomeTabManager. Nothing changes when no config is cached.
     */
    public void applyOptions(WTDiscoverOpt options) {
        HomeTabManager.getInstance().parseAndSaveConfig(options.getConfig());
        AppDynamicConfig config = AppCache.getDynamicConfig();
        if (config != null) {
            HomeTabManager.getInstance().setDiscoveryItems(config.getDiscoveryItems());
        }
    }


    /**
     * Cleared on the first accepted call, so loadIfNeeded starts at most one fetch for each loader
     * instance.
     */
    boolean needsLoad = true;

    /**
     * 只有在初次请求,切容灾数据为空时才重新请求
     */
    public void loadIfNeeded(Object controller, final ApiCallback<LzyResponse<WTDiscoverOpt>> callback) {

        // 如果服务器拉下来的数据不为空时,就不用再请求了
        if (needsLoad && HomeTabManager.getInstance().getExtend() == null) {
            // The flag is cleared before fetchDiscover runs, so a call that the time throttle
            // drops still counts as the single attempt.
            needsLoad = false;
            fetchDiscover(controller, callback);
        }
    }

    public boolean hasNewMessages() {
        return CommonData.getInstance().getTrendsCount() > 0;
    }

    /**
     * 复制一份缓存的数据
     */
    public void rebuildGroups() {

        try {
            keys.clear();
            groups.clear();

            // Each inner list is copied into a new ArrayList, so removing lists never touches
            // HomeTabManager's outer list. The item objects are still shared, though, and
            // setShowRedPoint and setGroupHead change the cached items.
            List<List<AppDynamicConfig.DiscoveryItem>> configs = new ArrayList<>(3);

            List<List<AppDynamicConfig.DiscoveryItem>> items = HomeTabManager.getInstance().getDiscoveryItems();
            if (items != null) {
                int len = items.size();
                for (int i = 0; i < len; i++) {
                    // Null inner lists are skipped here, so prepareGroups only sees real lists.
                    if (items.get(i) != null) {
                        List<AppDynamicConfig.DiscoveryItem> discoveryItems = new ArrayList<>(items.get(i));
                        configs.add(discoveryItems);
                    }
                }
            }

            if (AppLogger.isDebugEnabled()) {
                int len = configs.size();
                for (int i = 0; i < len; i++) {
                    AppLogger.logDebug("HomeActivity", "app config discovery size5 = " + configs.get(i).size());
                }
            }
            prepareGroups(configs);

            if (AppLogger.isDebugEnabled()) {
                int len = configs.size();
                for (int i = 0; i < len; i++) {
                    AppLogger.logDebug("HomeActivity", "app config discovery size6 = " + configs.get(i).size());
                }
            }

            // Keys are positions after empty lists are removed, so three lists with an empty
            // middle one give the keys "0" and "1". Only j == 0 is marked as a group head.
            for (int i = 0; i < configs.size(); i++) {
                for (int j = 0; j < configs.get(i).size(); j++)
                    configs.get(i).get(j).setGroupHead(j == 0);

                keys.add(String.valueOf(i));
                groups.put(String.valueOf(i), configs.get(i));
            }
        } catch (Exception e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace(DiscoveryLoader.class.getSimpleName(), e);
            }
        }
    }

    public void fetchDiscover(Object controller, final ApiCallback<LzyResponse<WTDiscoverOpt>> callback) {

        // With the last load at time t, a call at t+200000 is dropped and a call at t+300001 sends
        // a request. The time is stored before the request, so a failed request still blocks
        // retries for five minutes.
        if (System.currentTimeMillis() - lastLoadTime > refreshIntervalMs) {
            lastLoadTime = System.currentTimeMillis();
            ApiRequests.fetchDiscoverOpt(controller, callback);
        }
    }


    public ArrayList<String> getKeys() {
        return keys;
    }

    public ArrayMap<String, List<AppDynamicConfig.DiscoveryItem>> getGroups() {
        return groups;
    }
}
