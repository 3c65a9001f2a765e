/*
 * Delivers a failure to owner.f, either a cache-read error through onCacheError or a request error
 * through onError with any parsed body. The cache mode decides whether onAfter follows. Anything
 * the callbacks throw is caught and only logged, never rethrown.
 */
package com.lzy.okgo.a;

import com.zallarix.util.AppLogger;
import com.lzy.okgo.cache.CacheMode;

import okhttp3.Call;
import okhttp3.Response;

class c implements Runnable {
    final a owner;
    final boolean cacheError;
    final Call call;
    final Exception exception;
    final CacheMode cacheMode;
    final Object body;
    final Response response;

    c(a owner, boolean cacheError, Call call, Exception exception,
                          CacheMode cacheMode,Object body, Response response) {
        this.owner = owner;
        this.cacheError = cacheError;
        this.call = call;
        this.exception = exception;
        this.cacheMode = cacheMode;
    this.body = body;
        this.response = response;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        try {
            if (cacheError) {
                owner.f.onCacheError(call, exception);
                if (cacheMode == CacheMode.DEFAULT || cacheMode == CacheMode.REQUEST_FAILED_READ_CACHE) {
                    owner.f.onAfter(null, exception);
                }
            } else {
        owner.f.onError(body, call, response);
                // With REQUEST_FAILED_READ_CACHE a request error does not finish with onAfter
                // here; every other mode does. onAfter always gets null data plus the exception,
                // which may itself be null.
                if (cacheMode != CacheMode.REQUEST_FAILED_READ_CACHE) {
                    owner.f.onAfter(null, exception);
                }
            }
        } catch (Throwable t) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace(a.class.getSimpleName(), t);
            }
        }
    }
}
