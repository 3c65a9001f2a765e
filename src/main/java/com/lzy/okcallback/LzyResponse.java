/*
 * Holds a reply's payload, which Gson fills from the JSON field "data" into mData. The remaining
 * reply fields come from SimpleResponse.
 */
package com.lzy.okcallback;

import com.google.gson.annotations.SerializedName;

/**
 * 服务器返回的数据：code、Desc（见 SimpleResponse）和泛型的 data
 */
public class LzyResponse<T> extends SimpleResponse {
    private static final long serialVersionUID = 5213230387175987834L;

    @SerializedName("data")
    private T mData;

    public T getData() {
        return mData;
    }

    public void setData(T data) {
        this.mData = data;
    }
}
