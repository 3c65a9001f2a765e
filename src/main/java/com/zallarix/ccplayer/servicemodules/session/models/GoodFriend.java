/*
 * A friend entry that extends User with a group id, a type, a pinyin index letter, an alphabet
 * flag and a selection state. It implements IContactsItemModel so that contact lists can show and
 * sort it. It can be built by copying a User, and it travels through a Parcel. Its extra fields
 * are written after User's own data and read back in the same order. Several interface getters and
 * setters map onto inherited User properties instead of their own fields.
 */
package com.zallarix.ccplayer.servicemodules.session.models;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.login.models.User;

@SuppressLint("ParcelCreator")
public class GoodFriend extends User implements IContactsItemModel {
    /**
     * Rebuilds instances through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<GoodFriend> CREATOR = new Parcelable.Creator<GoodFriend>() {
        @Override
        public GoodFriend createFromParcel(Parcel source) {
            return new GoodFriend(source);
        }

        @Override
        public GoodFriend[] newArray(int size) {
            return new GoodFriend[size];
        }
    };
    private static final long serialVersionUID = -2800148561005265724L;

    private int mId;
    private int mGid; //当前分组id
    private int mType;
    private int mSelectedType = 0;
    private String mAlpha;
    private int mAlphabet = 0;

    public GoodFriend() {

    }

    /**
     * Copies the listed User properties. Gid, type, alpha, alphabet and selected type stay at
     * their defaults.
     */
    public GoodFriend(User user) {
        setUid(user.getUid());
        setTop(user.getTop());
        setChat(user.getChat());
        setUserRemark(user.getUserRemark());
        // Calls super.setVip directly; the override at setVip only calls through to it anyway.
        super.setVip(user.getVip());
        setImageUrl(user.getPicUrl());
        setCity(user.getCity());
        setAcct(user.getAcct());
        setWjacct(user.getWjacct());
        setNickname(user.getNickname());
        setSex(user.getSex());
        setNumber(user.getNumber());
        setAvatar(user.getAvatar());
        setPhone(user.getPhone());
        setProvince(user.getProvince());
        setManifesto(user.getManifesto());
        setLocation(user.getLocation());
    }

    /**
     * super(in) must read User's data first. The reads that follow must match the write order in
     * writeToParcel exactly, or every value after the first mismatch is misread.
     */
    protected GoodFriend(Parcel in) {
        super(in);
        // setId writes through to setUid, so the value written by getId(), which is the uid, is
        // stored as the uid again.
        setId(in.readInt());
        setGid(in.readInt());
        setType(in.readInt());
        setOther(in.readString());
        setAlpha(in.readString());
        setAlphabet(in.readInt());
        this.mSelectedType = in.readInt();
    }

    @Override
    public int getSelectedType() {
        return mSelectedType;
    }

    @Override
    public void setSelectedType(int selectedType) {
        this.mSelectedType = selectedType;
    }

    @Override
    public int getVip() {
        return super.getVip();
    }

    @Override
    public void setVip(int vip) {
        super.setVip(vip);
    }

    @Override
    public int getId() {
        return getUid();
    }

    /**
     * Falls back to a new PicUrl built from the avatar when none is set. The fallback is built
     * again on every call and never stored.
     */
    @Override
    public PicUrl getImageUrl() {
        PicUrl picUrl = getPicUrl();
        if (picUrl == null) {
            return new PicUrl(getAvatar());
        } else {
            return picUrl;
        }
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public int getGroupType() {
        return 0;
    }

    @Override
    public String getTitleText() {
        // The title comes from getUserName, but setTitleText writes the nickname, so the value set
        // and the value read can differ.
        return getUserName();
    }

    @Override
    public String getSubText() {
        // The subtext is the user number, and setSubText writes the number back.
        return getNumber();
    }

    @Override
    public String getCountText() {
        return "";
    }

    @Override
    public int getTag() {
        return 0;
    }

    @Override
    public void setSearchType(int type) {

    }

    @Override
    public void setCount(int count) {

    }

    @Override
    public void setGroupType(int groupType) {

    }

    @Override
    public String getSortObject1() {
        return "";
    }

    /**
     * The sort keys, in order, are "", the alphabet flag as text, the index letter or "", and the
     * user name.
     */
    @Override
    public String getSortObject2() {
        return String.valueOf(getAlphabet());
    }

    @Override
    public String getSortObject3() {
        return getAlpha() == null ? "" : getAlpha();
    }

    @Override
    public String getSortObject4() {
        // The user name is returned without the null-to-"" guard used for the index letter.
        return getUserName();
    }

    @Override
    public void setId(int id) {
        setUid(id);
    }

    @Override
    public void setTitleText(String titleText) {
        setNickname(titleText);

    }

    @Override
    public void setSubText(String subText) {
        setNumber(subText);

    }

    @Override
    public void setImageUrl(PicUrl imageUrl) {
        setPicUrl(imageUrl);

    }

    @Override
    public int getSearchType() {
        return 0;
    }

    @Override
    public void setSortObject1(int sortObject1) {

    }

    @Override
    public void setSortObject2(int sortObject2) {
        // Only key 2 (alphabet), key 3 (alpha) and key 4 (nickname) are stored; setSortObject1
        // does nothing.
        setAlphabet(sortObject2);
    }

    @Override
    public void setSortObject4(String sortObject4) {
        setNickname(sortObject4);

    }

    @Override
    public void setSortObject3(String sortObject3) {
        setAlpha(sortObject3);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the contract that the Parcel constructor reads back.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.getId());
        dest.writeInt(this.getGid());
        dest.writeInt(this.getType());
        dest.writeString(this.getOther());
        dest.writeString(this.getAlpha());
        dest.writeInt(this.getAlphabet());
        dest.writeInt(this.mSelectedType);
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public String getAlpha() {
        return mAlpha;
    }

    public void setAlpha(String alpha) {
        this.mAlpha = alpha;
    }

    public int getAlphabet() {
        return mAlphabet;
    }

    public void setAlphabet(int alphabet) {
        this.mAlphabet = alphabet;
    }

    public int getGid() {
        return mGid;
    }

    public void setGid(int mGid) {
        this.mGid = mGid;
    }

    @Override
    public String toString() {
        return "GoodFriend [id=" + getId() + ", gid=" + getGid() + ", type=" + getType() + ", other=" + getOther() + ", alpha=" + getAlpha() + ", alphabet=" + getAlphabet() + ", chat=" + getChat() + ", selectedType=" + getSelectedType() + ", remark=" + getUserRemark() + ", uid=" + getUid() + ", nick=" + getNickname() + ", number=" + getNumber() + "]";
    }

    /**
     * Applies the same User copy as the copy constructor to an existing instance. The
     * GoodFriend-specific fields keep their current values.
     */
    public void initGoodFriend(User user) {

        setUid(user.getUid());
        setTop(user.getTop());
        setChat(user.getChat());
        setUserRemark(user.getUserRemark());
        super.setVip(user.getVip());
        setImageUrl(user.getPicUrl());
        setCity(user.getCity());
        setAcct(user.getAcct());
        setWjacct(user.getWjacct());
        setNickname(user.getNickname());
        setSex(user.getSex());
        setNumber(user.getNumber());
        setAvatar(user.getAvatar());
        setPhone(user.getPhone());
        setProvince(user.getProvince());
        setManifesto(user.getManifesto());
        setLocation(user.getLocation());
    }

}
