/*
 * Gson-mapped result of deleting a comment: whether the comment is the current user's, its post
 * id, and the owning user's id.
 */
package com.zallarix.ccplayer.servicemodules.community.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeleteCommentModel implements Serializable {

    private static final long serialVersionUID = 725506994207622671L;

    @SerializedName("ismycomment")
    private int mIsMyComment;// 是否我的回复

    @SerializedName("tid")
    private int mTid;// 贴子ID

    @SerializedName("uid")
    private int mUid;// 回复所属用户ID

    public int getIsMyComment() {
        return mIsMyComment;
    }

    public int getTid() {
        return mTid;
    }

    public int getUid() {
        return mUid;
    }
}
