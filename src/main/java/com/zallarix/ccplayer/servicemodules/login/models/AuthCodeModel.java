/*
 * Gson-mapped, serializable holder for two integers read from the "type" and "check" JSON keys;
 * callers only read them through the getters.
 */
package com.zallarix.ccplayer.servicemodules.login.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AuthCodeModel implements Serializable {
    private static final long serialVersionUID = 5802581845224349387L;
    @SerializedName("type")
    private int mType;
    @SerializedName("check")
    private int mCheck;

    public int getCheck() {
        return mCheck;
    }

    public int getType() {
        return mType;
    }
}
