/*
 * Delivers parsed data to owner.f, through onCacheSuccess for data read from the cache or through
 * onSuccess for a fresh reply. It adds onAfter where the cache mode calls for it. A login-code
 * check described below may stop delivery first. Exceptions from the callbacks are logged when
 * logging is on and never propagate.
 */
package com.lzy.okgo.a;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.util.AppLogger;
import com.lzy.okcallback.SimpleResponse;
import com.lzy.okgo.cache.CacheMode;

import okhttp3.Call;
import okhttp3.Response;

class d implements Runnable {
    final a owner;
    final Object data;
    final boolean fromCache;
    final Call call;
    final CacheMode cacheMode;
    final Response response;

    d(a owner, Object data, boolean fromCache, Call call, CacheMode cacheMode, Response response) {
        this.owner = owner;
        this.data = data;
        this.fromCache = fromCache;
        this.call = call;
        this.cacheMode = cacheMode;
        this.response = response;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        try {
            // Unless owner.c.getTag() is an AppContext, SIGN_INVALID or TOKEN_INVALID in a SimpleResponse
            // calls reLogin and returns. No success, cache or onAfter callback runs then.
            if (!(owner.c.getTag() instanceof AppContext) && data instanceof SimpleResponse) {
                SimpleResponse simplePResp = (SimpleResponse) data;
                if (simplePResp.getCode() == SimpleResponse.SIGN_INVALID ||
                        simplePResp.getCode() == SimpleResponse.TOKEN_INVALID) {// 1202这个是登录失效
                    AppContext.reLogin();
                    return;
                }
            }
            if (fromCache) {
                owner.f.onCacheSuccess(data, call);
                // Cache hits finish with onAfter only under these three modes; under any other
                // mode onAfter is not called from this branch.
                if (cacheMode == CacheMode.DEFAULT || cacheMode == CacheMode.REQUEST_FAILED_READ_CACHE
                        || cacheMode == CacheMode.IF_NONE_CACHE_REQUEST) {
                    owner.f.onAfter(data, null);
                }
            } else {
                // A fresh reply always gets onSuccess and then onAfter, whatever the cache mode.
                owner.f.onSuccess(data, call, response);
                owner.f.onAfter(data, null);
            }
        } catch (Throwable t) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace(a.class.getSimpleName(), t);
            }
        }
    }
}
