/*
 * A Gson-mapped holder for one invite code, read from the "inviteCode" key into mCode and read or
 * replaced through getCode and setCode.
 */
package com.zallarix.ccplayer.servicemodules.me.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PartTimeInviteCode implements Serializable {

    private static final long serialVersionUID = -6424047047258993862L;


    /**
     * 邀请码
     */
    @SerializedName(value = "inviteCode")
    private String mCode;

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        mCode = code;
    }
}
