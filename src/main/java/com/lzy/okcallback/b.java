package com.lzy.okcallback;

/**
 * 应用里所有接口回调的基类：响应体按子类给出的类型（LzyResponse&lt;X&gt;、SimpleResponse ...）解析
 */
public abstract class b<T> extends JsonCallback<T> {
    public b() {
    }
}
