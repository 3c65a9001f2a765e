/*
 * Rebuilds TrendsFavor objects from a Parcel by handing the parcel straight to the TrendsFavor
 * constructor, and allocates typed arrays for the Parcelable machinery.
 */
package com.zallarix.ccplayer.servicemodules.trends.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * TrendsFavor 的 Parcelable 构造器
 */
final class TrendsFavorCreator implements Parcelable.Creator<TrendsFavor> {

    @Override
    public TrendsFavor createFromParcel(Parcel source) {
        return new TrendsFavor(source);
    }

    @Override
    public TrendsFavor[] newArray(int size) {
        return new TrendsFavor[size];
    }
}
