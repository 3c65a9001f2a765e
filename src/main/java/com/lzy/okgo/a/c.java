package com.lzy.okgo.a;

import com.zallarix.util.AppLogger;
import com.lzy.okgo.cache.CacheMode;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Reports either a cache-read error or a request error. It then decides whether onAfter fires.
 */
class c implements Runnable {
    final a g;
    final boolean a_4;
    final Call b;
    final Exception c;
    final CacheMode d;
    final Object e;
    final Response f;

    c(a owner, boolean cacheError, Call call, Exception exception,
                          CacheMode cacheMode,Object body, Response response) {
        this.g = owner;
        this.a_4 = cacheError;
        this.b = call;
        this.c = exception;
        this.d = cacheMode;
    this.e = body;
        this.f = response;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        try {
            if (a_4) {
                g.f.onCacheError(b, c);
                // After a cache error, onAfter fires here only for DEFAULT and
                // REQUEST_FAILED_READ_CACHE.
                if (d == CacheMode.DEFAULT || d == CacheMode.REQUEST_FAILED_READ_CACHE) {
                    g.f.onAfter(null, c);
                }
            } else {
        g.f.onError(e, b, f);
                // In REQUEST_FAILED_READ_CACHE mode a failed request skips onAfter here.
                if (d != CacheMode.REQUEST_FAILED_READ_CACHE) {
                    g.f.onAfter(null, c);
                }
            }
        } catch (Throwable t) {
            // Throwables from the callbacks are swallowed and logged only when logging is enabled.
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace(a.class.getSimpleName(), t);
            }
        }
    }
}
