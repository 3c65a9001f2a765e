/*
 * Holds the last update times for the friends and tieba feeds plus an interval, as parsed by Gson
 * from the interval and timeline keys.
 */
package com.zallarix.ccplayer.servicemodules.home.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 用户的最后更新数据
 */
public class UserTimeLine implements Serializable {

    private static final long serialVersionUID = 6091041699112506050L;

    @SerializedName("interval")
    private int mInterval;

    /**
     * Starts as an empty TimeLine, so both times read 0 when the JSON omits the timeline.
     */
    @SerializedName("timeline")
    private TimeLine mTimeLine = new TimeLine();

    /**
     * Falls back to 0 when the timeline has been set to null, as getTiebaTimeLine does too.
     */
    public long getFriendsTimeLine() {
        return getTimeLine() != null ? getTimeLine().getFriends() : 0;
    }

    public int getInterval() {
        return mInterval;
    }

    public long getTiebaTimeLine() {
        return getTimeLine() != null ? getTimeLine().getTieba() : 0;
    }

    public TimeLine getTimeLine() {
        return mTimeLine;
    }

    public void setInterval(int mInterval) {
        this.mInterval = mInterval;
    }

    public void setTimeLine(TimeLine mTimeLine) {
        this.mTimeLine = mTimeLine;
    }

    /**
     * 最后的更新时间
     *
     */
    public class TimeLine implements Serializable {

        private static final long serialVersionUID = 6008826682405534648L;

        @SerializedName("friends")
        private long mFriends;

        @SerializedName("tieba")
        private long mTieba;

        public long getFriends() {
            return mFriends;
        }

        public long getTieba() {
            return mTieba;
        }

        public void setFriends(long friends) {
            mFriends = friends;
        }

        public void setTieba(long tieba) {
            mTieba = tieba;
        }
    }
}
