package com.lzy.okcallback;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

import okhttp3.Call;

/**
 * 应用里所有接口回调的基类：响应体按子类给出的类型（LzyResponse&lt;X&gt;、SimpleResponse ...）解析
 */
public abstract class ApiCallback<T> extends JsonCallback<T> {
    public ApiCallback() {
    }

    public ApiCallback(com.google.gson.Gson gson) {
        super(gson);
    }

    /**
     * The reply type of a callback class: the type argument that its superclass chain gives the
     * base; for a class that extends the base raw, the first parameter type of its own handlers
     * (X, Call, Response).
     */
    static Type replyType(Class<?> cls) {
        for (Class<?> c = cls; c != null && c != JsonCallback.class; c = c.getSuperclass()) {
            Type sup = c.getGenericSuperclass();
            if (sup instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) sup).getActualTypeArguments()[0];
                if (!(arg instanceof TypeVariable)) return arg;
            }
        }
        for (Class<?> c = cls; c != null && c != JsonCallback.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Class<?>[] p = m.getParameterTypes();
                if (p.length >= 2 && p[1] == Call.class && p[0] != Object.class && !m.isBridge()) {
                    return m.getGenericParameterTypes()[0];
                }
            }
        }
        return Object.class;
    }
}
