/*
 * Serializable event carrying a Trends item and an int type code. Instances are built through
 * getInstance, which sets only the type and the item.
 */
package com.zallarix.ccplayer.servicemodules.trends.eventbuses;

import com.zallarix.ccplayer.servicemodules.trends.models.Trends;

import java.io.Serializable;

/**
 * 发送圈子事件
 */
public class EBPublishTrends implements Serializable {

    /**
     * Fixed so a serialized instance can be read back only by a class that declares the same
     * value.
     */
    private static final long serialVersionUID = 3711966505282630002L;

    private int mType;

    private boolean mSrc;


    private Trends mTrends;

    /**
     * Stores index as the type code without checking its range.
     */
    public static EBPublishTrends getInstance(int index, Trends trends){
        EBPublishTrends instance = new EBPublishTrends();
        instance.mType = index;
        instance.mTrends = trends;
        return instance;
    }

    public int getType() {
        return mType;
    }

    public boolean isSrc() {
        return mSrc;
    }

    public Trends getTrends() {
        return mTrends;
    }

}
