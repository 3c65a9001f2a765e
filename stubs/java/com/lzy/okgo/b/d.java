// Stand-in for OkGo's StringCallback (com.lzy.okgo.b.d, not served): the body as text. Subclasses
// override either the String or the Object form of the hooks.
package com.lzy.okgo.b;

import okhttp3.Call;
import okhttp3.Response;

public abstract class d extends a<Object> {
    @Override
    public String convertSuccess(Response response) throws Exception {
        String s = response.body().string();
        response.close();
        return s;
    }

    @Override
    public void onSuccess(Object s, Call call, Response response) {
        onSuccess((String) s, call, response);
    }

    public void onSuccess(String s, Call call, Response response) {
    }

    @Override
    public void onError(Object s, Call call, Response response) {
        onError((String) s, call, response);
    }

    public void onError(String s, Call call, Response response) {
    }

    @Override
    public void convertSuccessAfter(Object s, Call call, Response response) {
        convertSuccessAfter((String) s, call, response);
    }

    public void convertSuccessAfter(String s, Call call, Response response) {
    }
}
