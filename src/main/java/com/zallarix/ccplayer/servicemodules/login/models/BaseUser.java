/*
 * Minimal user record with a numeric id and a nickname, filled by Gson from "uid" and "nickname"
 * and able to travel through an Android Parcel. The parcel constructor and writeToParcel must keep
 * the same field order, id first and nickname second. updateNickname also persists the name to app
 * settings.
 */
package com.zallarix.ccplayer.servicemodules.login.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.zallarix.ccplayer.cache.AppSettings;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseUser implements Parcelable, Serializable {

    private static final long serialVersionUID = -8963369661621597831L;

    @SerializedName("uid")
    private int mUid;
    @SerializedName("nickname")
    private String mNickname;


    public BaseUser() {
    }

    public BaseUser(int uid, String nickname) {
        setUid(uid);
        setNickname(nickname);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; subclasses that call this
     * constructor first then read their own extra fields after it.
     */
    BaseUser(Parcel in) {
        this.setUid(in.readInt());
        this.setNickname(in.readString());

    }


    public int getUid() {
        return mUid;
    }

    public void setUid(int uid) {
        this.mUid = uid;
    }

    public void setNickname(String nickname) {
        this.mNickname = nickname;
    }

    public String getNickname() {
        return mNickname;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.getUid());
        dest.writeString(this.getNickname());
    }

    public static final Parcelable.Creator<BaseUser> CREATOR = new Parcelable.Creator<BaseUser>() {
        @Override
        public BaseUser createFromParcel(Parcel source) {
            return new BaseUser(source);
        }

        @Override
        public BaseUser[] newArray(int size) {
            return new BaseUser[size];
        }
    };

    /**
     * Changes the in-memory name and stores the same value under the "nick" settings key, so it
     * outlives this object.
     */
    public void updateNickname(String nickname) {
        setNickname(nickname);
        AppSettings.setStringSetting("nick", nickname);
    }
}
