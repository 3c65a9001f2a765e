// Stand-in for OkGo's cache call (com.lzy.okgo.a.a, not served): sends a request in the background,
// applies its CacheMode and hands the result to the callback on the main thread (runnables c and d).
package com.lzy.okgo.a;

import android.os.Handler;

import com.lzy.okcallback.SimpleResponse;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheManager;
import com.lzy.okgo.cache.CacheMode;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class a<T> {
    final com.lzy.okgo.e.b<T, ?> c;
    com.lzy.okgo.b.a<T> f;

    public a(com.lzy.okgo.e.b<T, ?> request) {
        this.c = request;
    }

    private void post(Runnable r) {
        Handler delivery = OkGo.getInstance().getDelivery();
        delivery.post(r);
    }

    /** A reply whose code is neither 200 nor 1 goes to onError with the parsed body. */
    static boolean isErrorReply(Object data) {
        if (!(data instanceof SimpleResponse)) return false;
        int code = ((SimpleResponse) data).getCode();
        // re-login codes are handled by d
        if (code == SimpleResponse.SIGN_INVALID || code == SimpleResponse.TOKEN_INVALID) return false;
        return code != 200 && code != 1;
    }

    public void execute(com.lzy.okgo.b.a<T> callback) {
        this.f = callback;
        callback.onBefore(c);
        final CacheMode mode = c.getCacheMode();
        final String key = c.getCacheKey();
        // DEFAULT is treated like NO_CACHE here; in OkGo it follows HTTP cache rules, sending
        // stored validators and using the cache on a 304.
        final Object cached = (mode == CacheMode.NO_CACHE || mode == CacheMode.DEFAULT)
                ? null : CacheManager.INSTANCE.get(key);
        if (mode == CacheMode.IF_NONE_CACHE_REQUEST || mode == CacheMode.FIRST_CACHE_THEN_REQUEST) {
            if (cached != null) {
                post(new d(this, cached, true, null, mode, null));
                if (mode == CacheMode.IF_NONE_CACHE_REQUEST) return;
            } else {
                post(new c(this, true, null, new IOException("no cache for " + key), mode, null, null));
            }
        }
        c.getCall().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(call, e, null, null, mode, cached);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (call.isCanceled()) {
                    response.close();
                    return;
                }
                if (!response.isSuccessful()) {
                    response.close();
                    failed(call, new IOException("HTTP " + response.code()), null, response, mode, cached);
                    return;
                }
                T data;
                try {
                    data = f.convertSuccess(response);
                } catch (Exception e) {
                    response.close();
                    f.parseError(call, e);
                    failed(call, e, null, response, mode, cached);
                    return;
                }
                // OkGo itself passes any converted body to onSuccess; this stub sends a
                // SimpleResponse whose code is neither 200 nor 1 down the error path instead.
                if (isErrorReply(data)) {
                    failed(call, null, data, response, mode, null);
                    return;
                }
                try {
                    f.convertSuccessAfter(data, call, response);
                } catch (Exception e) {
                    failed(call, e, null, response, mode, cached);
                    return;
                }
                if (mode != CacheMode.NO_CACHE && mode != CacheMode.DEFAULT) {
                    CacheManager.INSTANCE.replace(key, data);
                }
                post(new d(a.this, data, false, call, mode, response));
            }
        });
    }

    private void failed(Call call, Exception e, Object body, Response response, CacheMode mode, Object cached) {
        if (call.isCanceled()) return;
        post(new c(this, false, call, e, mode, body, response));
        if (mode == CacheMode.REQUEST_FAILED_READ_CACHE) {
            if (cached != null) {
                post(new d(this, cached, true, call, mode, null));
            } else {
                post(new c(this, true, call, e, mode, null, null));
            }
        }
    }
}
