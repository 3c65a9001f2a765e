/*
 * Read-only holder for the hbCode string, filled by Gson; it has no setter.
 */
package com.zallarix.ccplayer.servicemodules.me.models;

import com.google.gson.annotations.SerializedName;

public class HongBaoCode {

    @SerializedName("hbCode")
    private String mHbCode;

    public String getHbCode() {
        return mHbCode;
    }
}
