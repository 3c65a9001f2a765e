/*
 * Base callback that turns a successful response into T by handing a JsonResponseConverter the
 * type from ApiCallback.replyType and the optional Gson. It sends errors to the subclass's
 * onFailure before the superclass handler. A null Gson, as left by the no-argument constructor,
 * makes JsonUtils fall back to its shared default.
 */
package com.lzy.okcallback;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.Call;

import org.json.JSONException;

/**
 * 描述：通用的Json回调的基类，需要用户自己的Callback继承
 */
public abstract class JsonCallback<T> extends com.lzy.okgo.b.a<T> {
    private Gson mGson;

    public JsonCallback() {
    }

    public JsonCallback(Gson gson) {
        this.mGson = gson;
    }

    @Override
    public void onBefore(com.lzy.okgo.e.b request) {
        super.onBefore(request);
    }

    @Override
    public T convertSuccess(Response response) throws JSONException {
  /*最基础的方式，获取泛型中传递的类型参数 */
        Type type = ApiCallback.replyType(getClass());

        JsonResponseConverter<T> converter = new JsonResponseConverter<>();
        converter.setType(type);
        converter.setGson(mGson);
        T data = converter.convertSuccess(response);
        // The converter has already read the body as a string; close is reached only when
        // conversion returns, not when it throws.
        response.close();
        return data;
    }


    @Override
    public void onError(T data, Call call, Response response) {
        onFailure(data, call, response);
        super.onError(data, call, response);
    }

    abstract public void onFailure(T data, Call call, Response response);

    public void setGson(Gson gson) {
        this.mGson = gson;
    }
}
