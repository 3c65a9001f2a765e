package com.lzy.okgo.a;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.util.AppLogger;
import com.lzy.okcallback.SimpleResponse;
import com.lzy.okgo.cache.CacheMode;

import okhttp3.Call;
import okhttp3.Response;

class d implements Runnable {
    final a f;
    final Object a_4;
    final boolean b;
    final Call c;
    final CacheMode d;
    final Response e;

    d(a owner, Object data, boolean fromCache, Call call, CacheMode cacheMode, Response response) {
        this.f = owner;
        this.a_4 = data;
        this.b = fromCache;
        this.c = call;
        this.d = cacheMode;
        this.e = response;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        try {
            // Unless f.c.f() is an AppContext, SIGN_INVALID or TOKEN_INVALID in a SimpleResponse
            // calls reLogin and returns. No success, cache or onAfter callback runs then.
            if (!(f.c.getTag() instanceof AppContext) && a_4 instanceof SimpleResponse) {
                SimpleResponse simplePResp = (SimpleResponse) a_4;
                if (simplePResp.getCode() == SimpleResponse.SIGN_INVALID ||
                        simplePResp.getCode() == SimpleResponse.TOKEN_INVALID) {// 1202这个是登录失效
                    AppContext.reLogin();
                    return;
                }
            }
            // Cached data gets onAfter only in DEFAULT, REQUEST_FAILED_READ_CACHE and
            // IF_NONE_CACHE_REQUEST. A network result always gets onSuccess, then onAfter.
            if (b) {
                f.f.onCacheSuccess(a_4, c);
                if (d == CacheMode.DEFAULT || d == CacheMode.REQUEST_FAILED_READ_CACHE
                        || d == CacheMode.IF_NONE_CACHE_REQUEST) {
                    f.f.onAfter(a_4, null);
                }
            } else {
                f.f.onSuccess(a_4, c, e);
                f.f.onAfter(a_4, null);
            }
        } catch (Throwable t) {
            // Callback throwables are swallowed and only logged.
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace(a.class.getSimpleName(), t);
            }
        }
    }
}
