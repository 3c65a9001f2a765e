/*
 * One coin transaction row filled by Gson into public fields, with constants for the source kind
 * and the usage sign. Equality and hashing use only id, so sets, maps and list lookups treat rows
 * with the same id as one record whatever their other fields hold.
 */
package com.zallarix.ccplayer.servicemodules.me.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TransactionRecord implements Serializable {
    private static final long serialVersionUID = -3055490855319335331L;

    /**
     * 奖励
     */
    public static final int SOURCE_TRENDS = 0;
    /**
     * 消费
     */
    public static final int SOURCE_COMMUNITY = 1;

    public static final int SOURCE_RED_ENVELOPE = 2;


    /**
     * 没有喵币的记录
     */
    public static final int SIGN_DEFAULT = -1;

    /**
     * 未使用的普通喵币
     */
    public static final int SIGN_UNUSED = 0;

    /**
     * 已使用的普通喵币
     */
    public static final int SIGN_USED = 1;

    /**
     * 交易记录id
     */
    @SerializedName(value = "id")
    public int id;

    /**
     * 交易奖励
     */
    @SerializedName(value = "record")
    public int record;

    /**
     * 交易原因
     */
    @SerializedName(value = "reason")
    public String reason;

    /**
     * 交易详情
     */
    @SerializedName(value = "detail")
    public String detail;

    /**
     * 交易时间
     */
    @SerializedName(value = "createTime")
    public long createTime;

    /**
     * 交易来源
     */
    @SerializedName(value = "source")
    public int source;

    /**
     * 交易用户uid
     */
    @SerializedName(value = "uid")
    public int uid;

    /**
     * Starts at SIGN_DEFAULT (-1) and keeps that value when the response has no "sign" key.
     */
    @SerializedName(value = "sign")
    public int sign = SIGN_DEFAULT;



    /**
     * Example: two records both with id 7 but different reasons are equal. The getClass check
     * means a subclass instance never equals a TransactionRecord.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TransactionRecord that = (TransactionRecord) o;

        if (id != that.id) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Returns id directly, which matches equals: equal ids give equal hashes.
        return id;
    }
}
