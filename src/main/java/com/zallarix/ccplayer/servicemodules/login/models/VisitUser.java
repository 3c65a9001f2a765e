/*
 * User profile as seen by another user, adding a friendship flag and a set of counters to the base
 * user and extending the parcel format with them. getUser copies profile fields from an existing
 * user into this instance and returns it for chaining.
 */
package com.zallarix.ccplayer.servicemodules.login.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VisitUser extends User {


    private static final long serialVersionUID = 1999961249549668508L;

    @SerializedName("isFriend")
    private int mIsFriend;

    /**
     * Created eagerly so the count getters have an object to read on instances built by the
     * no-argument constructor.
     */
    @SerializedName("counts")
    private Account.AccountNum mAccountNum = new Account.AccountNum();

    public VisitUser() {

    }

    /**
     * Must read ints in the same order writeToParcel writes them: photos, circles, photos again,
     * games, collections, friends, then the friend flag. The third value is written from the photo
     * count and read back into it.
     */
    VisitUser(Parcel in) {
        super(in);
        int photos = in.readInt();
        mAccountNum.setPhotos(photos);

        int circles = in.readInt();
        mAccountNum.setCircles(circles);

        int articles = in.readInt();
        mAccountNum.setPhotos(articles);

        int games = in.readInt();
        mAccountNum.setGames(games);

        int collections = in.readInt();
        mAccountNum.setCollections(collections);

        int friends = in.readInt();
        mAccountNum.setFriends(friends);

        int isFriend = in.readInt();

        mIsFriend = isFriend;
    }

    public int getDynamicNum() {
        return mAccountNum.getCircles();
    }

    public int getGameNum() {
        return mAccountNum.getGames();
    }

    public int getCollections() {
        return mAccountNum.getCollections();
    }

    public int getFriendNum() {
        return mAccountNum.getFriends();
    }

    public int getPhotoNum() {
        return mAccountNum.getPhotos();
    }

    public int getPostNum() {
        return mAccountNum.getPosts();
    }

    public int getArticleComment() {
        return mAccountNum.getArtComment();
    }

    /**
     * Only the value 1 counts as a friend; any other number means not a friend.
     */
    public boolean isFriend() {
        return 1 == mIsFriend;
    }

    public void setFriend(boolean isFriend) {
        mIsFriend = isFriend ? 1 : 0;
    }

    /**
     * A null user leaves this object unchanged; otherwise the listed profile fields are
     * overwritten, while the counters and the friend flag are kept.
     */
    public VisitUser getUser(User user) {
        if (null != user) {
            setUid(user.getUid());
            setProvince(user.getProvince());
            setCity(user.getCity());
            setManifesto(user.getManifesto());
            setAvatar(user.getAvatar());
            setSex(user.getSex());
            setVip(user.getVip());
            setNickname(user.getNickname());
            setRemark(user.getUserRemark());
            setWjacct(user.getWjacct());
        }

        return this;
    }

    /**
     * The super call writes the base user fields first, matching the constructor, which calls
     * super(in) before reading the counters.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mAccountNum.getPhotos());
        dest.writeInt(mAccountNum.getCircles());
        dest.writeInt(mAccountNum.getPhotos());
        dest.writeInt(mAccountNum.getGames());
        dest.writeInt(mAccountNum.getCollections());
        dest.writeInt(mAccountNum.getFriends());
        dest.writeInt(mIsFriend);
    }

    public static final Parcelable.Creator<VisitUser> CREATOR = new Parcelable.Creator<VisitUser>() {
        @Override
        public VisitUser createFromParcel(Parcel source) {
            return new VisitUser(source);
        }

        @Override
        public VisitUser[] newArray(int size) {
            return new VisitUser[size];
        }
    };

}
