/*
 * Response type for a phone check that adds the server's "msg" text to the fields the base
 * response class already maps.
 */
package com.zallarix.ccplayer.servicemodules.login.models;

import com.google.gson.annotations.SerializedName;
import com.lzy.okcallback.SimpleResponse;

public class CheckPhoneModel extends SimpleResponse {

    private static final long serialVersionUID = -7735185755219676190L;
    @SerializedName("msg")
    private String mMsg;

    public String getMsg() {
        return mMsg;
    }


}
