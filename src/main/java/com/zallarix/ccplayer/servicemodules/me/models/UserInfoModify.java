/*
 * Collects string key/value pairs for a profile update request, using a chainable params call;
 * getUpdateInfos hands the map itself to the caller.
 */
package com.zallarix.ccplayer.servicemodules.me.models;

import android.support.v4.util.ArrayMap;

public class UserInfoModify {
    private ArrayMap<String, String> mUpdateInfos;

    public UserInfoModify() {
        // Initial capacity 2 is only a sizing hint; the map grows as more pairs are added.
        mUpdateInfos = new ArrayMap<String, String>(2);
    }

    public static UserInfoModify createInstance() {
        return new UserInfoModify();
    }

    /**
     * 添加请求参数
     *
     * @param k
     * @param v
     * @return
     */
    public UserInfoModify params(String k, String v) {
        // Putting the same key again replaces the earlier value; returning this allows calls to be
        // chained.
        mUpdateInfos.put(k, v);
        return this;
    }

    public ArrayMap<String, String> getUpdateInfos() {
        return mUpdateInfos;
    }
}
