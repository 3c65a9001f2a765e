package com.lzy.okcallback;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 服务器返回的数据：code、Desc 和泛型的 data
 */
public class LzyResponse<T> implements Serializable {
    private static final long serialVersionUID = 5213230387175987834L;

    @SerializedName("code")
    private int mCode;
    @SerializedName("Desc")
    private String mDesc;
    @SerializedName("data")
    private T mData;

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        this.mCode = code;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        this.mDesc = desc;
    }

    public boolean isSuccess() {
        return mCode == 200 || mCode == 1;
    }

    public T getData() {
        return mData;
    }

    public void setData(T data) {
        this.mData = data;
    }
}
