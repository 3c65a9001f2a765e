/*
 * Holds one user's profile fields on top of BaseUser and moves them through Gson, by the
 * SerializedName keys, and through Parcel, by one fixed field order shared by the Parcel
 * constructor and writeToParcel. The shown name prefers the remark over the nickname, and
 * matchesQuery searches that name, its pinyin and several identifiers. picUrl is a transient cache
 * built lazily by initPicUrl and dropped by setAvatar when the avatar text changes, so it is
 * neither serialized nor parceled.
 */
package com.zallarix.ccplayer.servicemodules.login.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.session.models.WhisperPos;
import com.zallarix.util.PinyinUtil;

import java.util.Locale;

/**
 * A user's profile as the user table, the friend lists and the profile calls carry it. chat is the
 * do-not-disturb flag (column "disturb"), top the pinned flag of the user's session.
 */
public class User extends BaseUser {

    private static final long serialVersionUID = 4207745610329715712L;

    /**
     * Starts at -1 for unset; Gson builds the object through the no-arg constructor, so JSON
     * without "sex" leaves -1 rather than 0.
     */
    @SerializedName("sex")
    private int sex = -1;
    /**
     * Stored under the JSON key "remark" although the field is userRemark; setRemark writes this
     * same field.
     */
    @SerializedName("remark")
    private String userRemark;
    @SerializedName("acct")
    private String acct;
    @SerializedName("number")
    private String number;
    @SerializedName("wjacct")
    private String wjacct;
    @SerializedName("phone")
    private String phone;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("manifesto")
    private String manifesto;
    @SerializedName("province")
    private String province;
    @SerializedName("city")
    private String city;
    @SerializedName("other")
    private String other;
    @SerializedName("vip")
    private int vip;
    @SerializedName("chat")
    private int chat;
    @SerializedName("top")
    private int top;
    @SerializedName("location")
    private String location;

    /**
     * Transient, so Gson skips it and the parcel code never writes it; a deserialized or
     * unparceled copy starts with null.
     */
    private transient PicUrl picUrl;

    public User() {
    }

    /**
     * Reads in the order writeToParcel writes: the BaseUser part first.
     */
    protected User(Parcel in) {
        // BaseUser reads its part first, matching writeToParcel; the reads here must keep exactly
        // the order of the writes, or every later field shifts, e.g. a string read where an int
        // was written.
        super(in);
        sex = in.readInt();
        userRemark = in.readString();
        acct = in.readString();
        number = in.readString();
        wjacct = in.readString();
        phone = in.readString();
        avatar = in.readString();
        manifesto = in.readString();
        province = in.readString();
        city = in.readString();
        other = in.readString();
        vip = in.readInt();
        chat = in.readInt();
        top = in.readInt();
        location = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(sex);
        dest.writeString(userRemark);
        dest.writeString(acct);
        dest.writeString(number);
        dest.writeString(wjacct);
        dest.writeString(phone);
        dest.writeString(avatar);
        dest.writeString(manifesto);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(other);
        dest.writeInt(vip);
        dest.writeInt(chat);
        dest.writeInt(top);
        dest.writeString(location);
    }

    /**
     * Always builds a plain User, so reading through this creator yields only the User fields,
     * even for data written by a subclass such as Account.
     */
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * The name shown for this user: the remark when one is set, otherwise the nickname.
     */
    public String getUserName() {
        // An empty remark counts as unset: both "" and null fall back to the nickname.
        return TextUtils.isEmpty(userRemark) ? getNickname() : userRemark;
    }

    /**
     * A user known only by uid (no nickname yet) must be fetched from the server.
     */
    public boolean needGetFromService() {
        return TextUtils.isEmpty(getNickname());
    }

    /**
     * Whether the shown name, its pinyin, the nickname, the number or the player account contain the
     * query (case ignored).
     */
    public boolean matchesQuery(String query) {
        // A null or empty query matches nothing, rather than matching every user as contains("")
        // would.
        if (TextUtils.isEmpty(query)) {
            return false;
        }
        // Lowercased once with the default locale; contains lowercases each field the same way, so
        // both sides compare alike.
        String q = query.toLowerCase(Locale.getDefault());
        String name = getUserName();
        // Stops at the first match. The nickname is checked on its own because a set remark hides
        // it from name: remark "Bob", nickname "Robert", query "rob" fails on "bob" but matches
        // "robert".
        return contains(name, q) || contains(getNickname(), q) || contains(PinyinUtil.toPinyin(name), q)
                || contains(number, q) || contains(wjacct, q);
    }

    private static boolean contains(String text, String q) {
        // A null field never matches instead of throwing.
        return text != null && text.toLowerCase(Locale.getDefault()).contains(q);
    }

    public boolean isSystemUser() {
        return WhisperPos.isSystemUser(getUid());
    }

    /**
     * Builds the avatar's PicUrl from url when there is none yet, and returns it.
     */
    public PicUrl initPicUrl(String url) {
        // Built only once: later calls return the first PicUrl even for another url, until
        // setAvatar or setPicUrl replaces it.
        if (picUrl == null) {
            picUrl = new PicUrl(url);
        }
        return picUrl;
    }

    public PicUrl getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(PicUrl picUrl) {
        this.picUrl = picUrl;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getUserRemark() {
        return userRemark;
    }

    public void setUserRemark(String userRemark) {
        this.userRemark = userRemark;
    }

    public void setRemark(String remark) {
        setUserRemark(remark);
    }

    public String getAcct() {
        return acct;
    }

    public void setAcct(String acct) {
        this.acct = acct;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getWjacct() {
        return wjacct;
    }

    public void setWjacct(String wjacct) {
        this.wjacct = wjacct;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * A new avatar drops the PicUrl built from the old one.
     */
    public void setAvatar(String avatar) {
        // TextUtils.equals treats two nulls as equal, so setting the same value, null included,
        // keeps the cached PicUrl.
        if (!TextUtils.equals(this.avatar, avatar)) {
            picUrl = null;
        }
        this.avatar = avatar;
    }

    public String getManifesto() {
        return manifesto;
    }

    public void setManifesto(String manifesto) {
        this.manifesto = manifesto;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getChat() {
        return chat;
    }

    public void setChat(int chat) {
        this.chat = chat;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    @Override
    public String toString() {
        // Only some fields are listed; phone, avatar, acct and location are left out.
        return "User{uid=" + getUid() + ", nickname=" + getNickname() + ", remark=" + userRemark
                + ", wjacct=" + wjacct + ", sex=" + sex + ", vip=" + vip + ", chat=" + chat + ", top=" + top + "}";
    }
}
