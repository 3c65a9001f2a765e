/*
 * Holds one friend recommendation as Gson maps it from JSON, with read-only getters and an avatar
 * PicUrl built lazily.
 */
package com.zallarix.ccplayer.servicemodules.session.models;

import com.google.gson.annotations.SerializedName;
import com.zallarix.ccplayer.servicemodules.PicUrl;

import java.io.Serializable;

/**
 * A player recommended as a friend, with how many followed games the two share.
 */
public class RecommendUser implements Serializable {
    private static final long serialVersionUID = -1468526470813011247L;

    @SerializedName("uid")
    private int uid;
    @SerializedName("nickname")
    private String nickname;
    /**
     * Gson builds the object through the implicit no-arg constructor, so sex stays -1 when the
     * JSON has no "sex" key.
     */
    @SerializedName("sex")
    private int sex = -1;
    @SerializedName("manifesto")
    private String manifesto;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("vip")
    private int vip;
    @SerializedName("commonFollow")
    private int commonFollow;

    /**
     * This field is transient, so neither Java serialization nor Gson carries it; after either it
     * is null and getAvatar rebuilds it.
     */
    private transient PicUrl avatarUrl;

    public int getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getManifesto() {
        return manifesto;
    }

    /**
     * Never null: an empty address gives an empty PicUrl.
     */
    public PicUrl getAvatar() {
        if (avatarUrl == null) {
            // A null address becomes "" so PicUrl is never given null; the result is cached for
            // later calls.
            avatarUrl = new PicUrl(avatar == null ? "" : avatar);
        }
        return avatarUrl;
    }

    public int getVip() {
        return vip;
    }

    public int getCommonFollow() {
        return commonFollow;
    }
}
