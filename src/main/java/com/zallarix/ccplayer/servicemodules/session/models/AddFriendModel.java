/*
 * Holds the result code of an add-friend request; Gson fills it from the JSON key "result".
 */
package com.zallarix.ccplayer.servicemodules.session.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 添加好友返回model
 *
 */
public class AddFriendModel implements Serializable {
    private static final long serialVersionUID = 2692580972610835215L;
    /**
     * The member is named mResult, so the annotation binds it to "result".
     */
    @SerializedName("result")
    private int mResult;

    public int getResult() {
        return mResult;
    }

    public void setResult(int result) {
        this.mResult = result;
    }
}
