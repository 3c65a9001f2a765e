/*
 * Parses a response body into the configured type. It reads the body once as a string and reads
 * code and Desc with org.json. For code 200 or 1 it hands the whole text to JsonUtils with the
 * configured Gson. For any other code, a target of exactly SimpleResponse or a parameterized
 * LzyResponse gets a fresh object with only code and desc set, and any other target is still
 * parsed in full.
 */
package com.lzy.okcallback;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把响应体解析为指定类型；code 表示出错时，SimpleResponse 与 LzyResponse 只填入 code 和 Desc
 */
class JsonResponseConverter<T> implements com.lzy.okgo.c.a<T> {
    private Gson gson;
    private Type type;

    public void setGson(Gson gson) {
        this.gson = gson;
    }

    public void setType(Type type) {
        this.type = type;
    }

    // <editor-fold defaultstate="collapsed" desc="一般方法">

  /*把网络返回的响应体转换为对象*/
    @SuppressWarnings("unchecked")
    @Override
    public T convertSuccess(Response value) throws JSONException {
        // Only reached when setType was never called, so the type comes from this class's own
        // generic superclass.
        if (type == null) {
            Type genType = getClass().getGenericSuperclass();
            type = ((ParameterizedType) genType).getActualTypeArguments()[0];
        }

        String json;
        try {
            json = value.body().string();
        } catch (java.io.IOException e) {
            // Wrapping keeps JSONException the only checked exception this method throws.
            throw new JSONException(e.toString());
        }
        JSONObject root = new JSONObject(json);
        int code = root.optInt("code");
        String desc = root.optString("Desc");
        SimpleResponse simplePResp;
        LzyResponse lzyResponse;

        // Example: {"code":1} or {"code":200} parses normally; a missing code reads as 0 through
        // optInt and takes the error branches.
        if (code == HttpURLConnection.HTTP_OK || code == 1) {
            return JsonUtils.fromJsonWith(gson, json, type);
        } else if (type == SimpleResponse.class) {
            simplePResp = new SimpleResponse();
            simplePResp.setCode(code);
            simplePResp.setDesc(desc);
            return (T) simplePResp;
        } else if (type instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) type;
            if (pt.getRawType() == LzyResponse.class) {
                lzyResponse = new LzyResponse();
                lzyResponse.setCode(code);
                lzyResponse.setDesc(desc);
                return (T) lzyResponse;
            }
        }

        return JsonUtils.fromJsonWith(gson, json, type);
    }
    // </editor-fold>
}
