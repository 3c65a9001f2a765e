/*
 * Parses each HTTP reply into the type argument a subclass fixes, then reports through two
 * abstract hooks. For a SimpleResponse it also stores the reply's "data" field as text. Parsed
 * replies reach onResponse even on the error path. Only unparsed failures become onError, carrying
 * an IOException.
 */
package com.zallarix.ccplayer.api;

import com.lzy.okcallback.JsonUtils;
import com.lzy.okcallback.SimpleResponse;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import org.json.JSONObject;
import okhttp3.Response;

/**
 * 回调：响应体按子类给出的类型解析后交给 onResponse（SimpleResponse 的 getJson() 是回复 data 的文本）（也包括 code 表示出错的回复，调用者自己看
 * isSuccess）；请求失败或无法解析时交给 onError。都在主线程。id 固定为 0。
 */
public abstract class ZzResponseCallBack<T> extends com.lzy.okgo.b.a<T> {

    public abstract void onResponse(T response, int id);

    public abstract void onError(Call call, Exception e, int id);

    @Override
    public T convertSuccess(Response response) throws Exception {
        // The type is read from the direct generic superclass, so a subclass must extend this with
        // a concrete argument, e.g. new ZzResponseCallBack<SimpleResponse>() {}. Otherwise the
        // cast or the index fails.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        String json = response.body().string();
        // The body is read to a string before the response is closed, so the text stays usable for
        // both parses below.
        response.close();
        T data = JsonUtils.fromJsonWith(null, json, type);
        if (data instanceof SimpleResponse) {
            // getJson() gives the reply's data as text: a text value as it is, anything else as JSON
            Object value = new JSONObject(json).opt("data");
            ((SimpleResponse) data).setJson(value == null || value == JSONObject.NULL ? null : value.toString());
        }
        return data;
    }

    @Override
    public void onSuccess(T t, Call call, Response response) {
        onResponse(t, 0);
    }

    @Override
    public void onError(T t, Call call, Response response) {
        // A parsed body on the error path goes to onResponse, so the caller sees the server's
        // code. A missing body becomes onError with "HTTP <status>", or "request failed" when
        // there is no response.
        if (t != null) {
            onResponse(t, 0);
        } else {
            onError(call, new IOException(response == null ? "request failed" : "HTTP " + response.code()), 0);
        }
    }
}
