/*
 * Serializable saved-login record holding the account, password data and avatar path; the avatar
 * is turned into a picture URL the first time it is requested.
 */
package com.zallarix.ccplayer.servicemodules.login.models;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoginAccount implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("wjacct")
    public String wjacct;

    @SerializedName("pass")
    public String pass;

    @SerializedName("passLen")
    public int passLen;

    @SerializedName("avatar")
    public String avatar;

    public PicUrl picUrl;

    LoginAccount() {

    }

    /**
     * Built lazily and then cached, so once picUrl exists, later changes to avatar are not
     * reflected.
     */
    public PicUrl getAvatarPicUrl() {
        if (picUrl == null) {
            picUrl = new PicUrl(avatar);
        }
        return picUrl;
    }

}
