/*
 * Provides the list of server addresses. It prefers the copy in the local cache and asks the
 * server only when no cached model exists or the model has no address list. A successful server
 * reply is written back to the cache, so later calls skip the network. getIp then picks one
 * address at random on each call.
 */
package com.zallarix.ccplayer.servicemodules.login.models;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.util.AppLogger;
import com.zallarix.util.cache.AppCache;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.lzy.okcallback.JsonUtils;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.List;

import okhttp3.Response;

public class LSModel implements Serializable {


    private static final long serialVersionUID = 6786235688912652292L;


    @SerializedName("ls_version")
    private int mLsVersion;

    @SerializedName("ls_addrs")
    private List<List<String>> mLsAddress;

    /**
     * 获取本地保存的ls列表
     */
    private static LSModel getLsListFromFile() {
        return AppCache.getLsList();
    }

    /**
     * Returns the cached model when it has addresses; otherwise it makes a blocking network
     * request whose result is null on failure.
     */
    public static LSModel getLsModel(String accountName) {
        LSModel lSModel = getLsListFromFile();
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo("HomeActivity", "LSMode getLsModel " + lSModel);
        }
        if (null == lSModel || lSModel.isNeedGetDataFromNet()) {
            lSModel = getLsModelFromServer(accountName);
        }

        return lSModel;
    }

    public static LSModel getLsModelFromServer(String accountName) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo("HomeActivity", "LSMode getLsModel accountName = " + accountName);
        }
        // Blocking call; a non-200 status or any exception returns null and leaves the cache
        // untouched.
        try (Response res = ApiRequests.buildAccountQuery(accountName).execute()) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logInfo("HomeActivity",
                        "LSMode getLsModel code : " + res.code() + " msg : " + res.message());
            }
            if (res.code() == HttpURLConnection.HTTP_OK) {

                JsonReader reader = new JsonReader(res.body().charStream());
                LSModel model = JsonUtils.fromJsonReader(reader, LSModel.class);
                res.close();
                if (model != null) {
                    // Only non-null parsed models are cached, so a failed fetch never replaces a
                    // previously saved list.
                    saveLsListToFile(model);
                    return model;
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace(LSModel.class.getSimpleName(), e);
            }
        }
        return null;
    }

    /**
     * 判断时候需要走到服务器获取数据
     */
    private boolean isNeedGetDataFromNet() {
        return null == mLsAddress;
    }

    /**
     * 将LSModel保存到本地文件中
     */
    private static void saveLsListToFile(LSModel model) {
        AppCache.saveLsList(model);
    }

    public String getIp() {
        String ip = "";
        if (null != mLsAddress) {
            // pick a random address entry of the form [host, port]
            int size = mLsAddress.size();
            // Math.random() is in [0, 1), so with 3 entries rand is 0, 1 or 2; an empty list makes
            // get(0) throw, so the list must hold at least one entry.
            int rand = (int) (size * Math.random());
            List<String> itemList = mLsAddress.get(rand);
            ip = "http://" + itemList.get(0) + ":" + itemList.get(1);

            if (AppLogger.isDebugEnabled()) {
                AppLogger.logInfo("HomeActivity", "LSMode getIp() : " + ip);
            }
        }
        // Returns an empty string when no address list is loaded.
        return ip;
    }

    public int getLsVersion() {
        return mLsVersion;
    }

    @Override
    public String toString() {
        return getLsVersion() + " lsList : " + mLsAddress;
    }
}
