// Stand-in for OkGo's StringCallback (com.lzy.okgo.b.d, not served): the body as text.
package com.lzy.okgo.b;

import okhttp3.Response;

public abstract class d extends a<String> {
    @Override
    public String convertSuccess(Response response) throws Exception {
        String s = response.body().string();
        response.close();
        return s;
    }
}
