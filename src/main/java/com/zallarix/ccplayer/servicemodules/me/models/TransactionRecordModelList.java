/*
 * One page of transaction records together with the total coin count and an exchangeable flag.
 * There are no setters, so the values come only from Gson. getData returns null when the response
 * has no "data" key.
 */
package com.zallarix.ccplayer.servicemodules.me.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TransactionRecordModelList implements Serializable {

    private static final long serialVersionUID = -7521296131543225540L;

    @SerializedName("data")
    private List<TransactionRecord> mData;

    @SerializedName("totalCoin")
    private int totalCoin;

    @SerializedName("exchangeable")
    private boolean exchangeable;

    public List<TransactionRecord> getData() {
        return mData;
    }

    public int getTotalCoin() {
        return totalCoin;
    }

    public boolean isExchangeable() {
        return exchangeable;
    }
}
