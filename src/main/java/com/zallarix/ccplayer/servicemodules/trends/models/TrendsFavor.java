/*
 * Model of one favor on a trends post, carrying the favoring user's uid, nickname, avatar, friend
 * flag, followed games, manifesto, sex and plusv value. It is filled in one of four ways: Gson
 * through the @SerializedName fields, init from a JSONObject (parse calls it once per array
 * element), the Parcel constructor reading what writeToParcel wrote, or the PushNews constructor.
 * The avatar has two sources: Gson stores only the raw URL in mHeadUrl and getAvatar builds the
 * PicUrl lazily, while init and the constructors set mAvatar directly. Two favors are equal when
 * their trends id and uid match.
 */
package com.zallarix.ccplayer.servicemodules.trends.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.zallarix.ccplayer.push.PushNews;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.community.models.Game;
import com.zallarix.util.AppLogger;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrendsFavor implements Parcelable, Serializable {
    private static final String F_ID = "cfid";                    // id，收藏ID
    private static final String F_TRENDS_ID = "cid";             // 动态id
    private static final String F_UID = "uid";                    // uid
    private static final String F_NICK = "nickname";              // 昵称
    private static final String F_AVATAR = "avatar";              //头像url
    private static final String F_IS_FRIEND = "isFriend";
    private static final long serialVersionUID = -5802014200527187376L;
    public static final Creator<TrendsFavor> CREATOR = new TrendsFavorCreator();
    @SerializedName("cfid")
    private int mId;
    @SerializedName("cid")
    private int mTrendsId;
    @SerializedName("uid")
    private int mUid;
    @SerializedName("nickname")
    private String mNickname;
    @SerializedName("avatar")
    private String mHeadUrl;
    /**
     * Built avatar object. It stays null after Gson parsing until getAvatar derives it from
     * mHeadUrl.
     */
    private PicUrl mAvatar;
    @SerializedName("isFriend")
    private int mIsFriend;
    @SerializedName("followGameList")
    private ArrayList<Game> mGameArrayList;
    @SerializedName("manifesto")
    private String mManifesto;
    @SerializedName("sex")
    private int mSex;
    @SerializedName("isplusv")
    private int mPlusv;

    /**
     * No constructor and no init call here sets this field, and it is not written to the Parcel,
     * so setTrendsUid is its only writer in this class.
     */
    private int mTrendsUid;
    /**
     * Holds the source JSON or the cached result of toJsonObject. Being transient, it is null
     * after Java deserialization, so toJsonObject rebuilds it from the fields.
     */
    private transient JSONObject mIJsonObject;

    public TrendsFavor() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, so adding or reordering a field must change
     * both. mHeadUrl and mTrendsUid are not in the stream and come back null and 0.
     */
    public TrendsFavor(Parcel in) {
        setId(in.readInt());
        setTrendsId(in.readInt());
        setUid(in.readInt());
        setNickname(in.readString());
        setAvatar((PicUrl) in.readSerializable());
        setIsFriend(in.readInt());
        setGameArrayList((ArrayList<Game>) in.readSerializable());
        setManifesto(in.readString());
        setSex(in.readInt());
        setPlusv(in.readInt());
    }

    /**
     * entityId becomes the favor id and sourceId the trends id. Because mAvatar is set here,
     * getAvatar returns it and never builds from the unset mHeadUrl.
     */
    public TrendsFavor(PushNews pushTrendsFavor) {
        setId(pushTrendsFavor.entityId);
        setTrendsId(pushTrendsFavor.sourceId);
        setUid(pushTrendsFavor.fromUid);
        setNickname(pushTrendsFavor.fromName);
        setAvatar(new PicUrl(""));
    }

    /**
     * An empty array yields an empty list. getJSONObject throws JSONException when an element is
     * not an object.
     */
    public static ArrayList<TrendsFavor> parse(JSONArray jsonArray) throws JSONException {
        int len = jsonArray.length();

        ArrayList<TrendsFavor> favors = new ArrayList<TrendsFavor>(len);
        for (int i = 0; i < len; i++) {
            TrendsFavor favor = new TrendsFavor();
            favor.init(jsonArray.getJSONObject(i));
            favors.add(favor);
        }

        return favors;
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        boolean isEqual = false;
        // Uses an exact class match, so a subclass instance is never equal to a plain favor. Favor
        // id and nickname are ignored: (cid 5, uid 9, cfid 1) equals (cid 5, uid 9, cfid 2).
        if (o != null && o.getClass() == getClass()) {
            TrendsFavor rhs = (TrendsFavor) o;
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logInfo("TrendsFavor equals", "equals= "
                        + (rhs.getTrendsId() == getTrendsId() && rhs.getUid() == getUid()) + " "
                        + rhs.getUid() + " " + getUid() + " " + rhs.getTrendsId() + " " + getTrendsId());
            }
            isEqual = rhs.getTrendsId() == getTrendsId() && rhs.getUid() == getUid();
        }
        return isEqual;
    }//<- equals

    /**
     * The lazy build serves objects filled by Gson. Once it is built, later setHeadUrl calls do
     * not change the returned object.
     */
    public PicUrl getAvatar() {
        if (null == mAvatar) {
            mAvatar = PicUrl.newPicUrl(mHeadUrl);
        }
        return mAvatar;
    }

    public ArrayList<Game> getGameArrayList() {
        return mGameArrayList;
    }

    public String getHeadUrl() {
        return mHeadUrl;
    }

    /**
     * id，收藏ID
     */
    public int getId() {
        return mId;
    }

    public int getIsFriend() {
        return mIsFriend;
    }

    public String getManifesto() {
        return mManifesto;
    }

    public String getNickname() {
        return mNickname;
    }

    public int getPlusv() {
        return mPlusv;
    }

    public int getSex() {
        return mSex;
    }

    /**
     * 动态id
     */
    public int getTrendsId() {
        return mTrendsId;
    }

    public int getTrendsUid() {
        return mTrendsUid;
    }

    /**
     * uid
     */
    public int getUid() {
        return mUid;
    }

    @Override
    public int hashCode() {
        return getTrendsId() << getUid() + 32;
    }

    /**
     * The object is kept so that toJsonObject later returns this same instance. The opt getters
     * never throw on a missing key: numbers read as 0 and strings as empty, and mHeadUrl is left
     * untouched.
     */
    public void init(JSONObject iJsonObject) throws JSONException {
        mIJsonObject = iJsonObject;

        setId(iJsonObject.optInt(F_ID));
        setTrendsId(iJsonObject.optInt(F_TRENDS_ID));
        setUid(iJsonObject.optInt(F_UID));
        setNickname(iJsonObject.optString(F_NICK));
        setAvatar(new PicUrl(iJsonObject.optString(F_AVATAR)));
        setIsFriend(iJsonObject.optInt(F_IS_FRIEND));

        setGameArrayList(Game.getGameFollow(iJsonObject.optJSONArray("followGameList")));
        setManifesto(iJsonObject.optString("manifesto"));
        setSex(iJsonObject.optInt("sex"));
        setPlusv(iJsonObject.optInt("isplusv", 0));
    }//<- init

    public void setAvatar(PicUrl picUrl) {
        mAvatar = picUrl;
    }

    public void setGameArrayList(ArrayList<Game> gameArrayList) {
        this.mGameArrayList = gameArrayList;
    }

    public void setHeadUrl(String headUrl) {
        mHeadUrl = headUrl;
    }

    /**
     * id，收藏ID
     */
    public void setId(int id) {
        mId = id;
    }

    public void setIsFriend(int isFriend) {
        mIsFriend = isFriend;
    }

    public void setManifesto(String manifesto) {
        mManifesto = manifesto;
    }

    public void setNickname(String nickname) {
        mNickname = nickname;
    }

    public void setPlusv(int plusv) {
        this.mPlusv = plusv;
    }

    public void setSex(int sex) {
        this.mSex = sex;
    }

    /**
     * 动态id
     */
    public void setTrendsId(int trendsId) {
        mTrendsId = trendsId;
    }

    public void setTrendsUid(int trendsUid) {
        mTrendsUid = trendsUid;
    }

    /**
     * uid
     */
    public void setUid(int uid) {
        mUid = uid;
    }

    public JSONObject toJsonObject() {
        // The object is built only when init never ran, and only on the first call. From then on
        // the same instance is returned, so changes made later through setters are not reflected.
        // The avatar is put as the PicUrl object, not as a string.
        if (null == mIJsonObject) {
            mIJsonObject = new JSONObject();

            try {
                mIJsonObject.put(F_ID, getId());
                mIJsonObject.put(F_TRENDS_ID, getTrendsId());
                mIJsonObject.put(F_UID, getUid());
                mIJsonObject.put(F_NICK, getNickname());
                mIJsonObject.put(F_AVATAR, getAvatar());
                mIJsonObject.put(F_IS_FRIEND, getIsFriend());
            } catch (JSONException e) {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logWarnWithTrace("HomeActivity", e);
                }
            }
        }

        return mIJsonObject;
    }//<- toJsonObject

    public String toString() {

        return "{" + " trendsid:" + getTrendsId() + ", uid:" + getUid()
                + ", nick:" + getNickname() + ", manifesto:" + getManifesto() + "}";
    }

    /**
     * The order must match the Parcel constructor. getAvatar makes a favor filled by Gson send its
     * lazily built PicUrl.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getId());
        dest.writeInt(getTrendsId());
        dest.writeInt(getUid());
        dest.writeString(getNickname());
        dest.writeSerializable(getAvatar());
        dest.writeInt(getIsFriend());
        dest.writeSerializable(getGameArrayList());
        dest.writeString(getManifesto());
        dest.writeInt(getSex());
        dest.writeInt(getPlusv());
    }
}
