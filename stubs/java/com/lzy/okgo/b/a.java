// Stand-in for OkGo's AbsCallback (com.lzy.okgo.b.a, not served): the hooks a request calls,
// all but convertSuccess, parseError and convertSuccessAfter on the main thread.
package com.lzy.okgo.b;

import okhttp3.Call;
import okhttp3.Response;

public abstract class a<T> implements com.lzy.okgo.c.a<T> {

    public void onBefore(com.lzy.okgo.e.b request) {
    }

    /** Runs in the background after a successful conversion, before onSuccess. */
    public void convertSuccessAfter(T t, Call call, Response response) {
    }

    public abstract void onSuccess(T t, Call call, Response response);

    public void onCacheSuccess(T t, Call call) {
    }

    public void onError(T t, Call call, Response response) {
    }

    public void onCacheError(Call call, Exception e) {
    }

    /** Called in the background when convertSuccess throws. */
    public void parseError(Call call, Exception e) {
    }

    public void onAfter(T t, Exception e) {
    }

    /** Download progress on the main thread: bytes so far, total bytes, percent, bytes a second. */
    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }
}
