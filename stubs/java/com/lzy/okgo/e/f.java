// Stand-in for OkGo's GetRequest (com.lzy.okgo.e.f, not served): params go into the query.
package com.lzy.okgo.e;

import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class f<T> extends b<T, f<T>> {
    public f(String url) {
        super(url);
    }

    @Override
    public Request generateRequest() {
        HttpUrl.Builder builder = urlBuilder();
        for (Map.Entry<String, List<Object>> e : params.entrySet()) {
            for (Object v : e.getValue()) builder.addQueryParameter(e.getKey(), String.valueOf(v));
        }
        return new Request.Builder().url(builder.build()).headers(buildHeaders()).tag(tag).get().build();
    }
}
