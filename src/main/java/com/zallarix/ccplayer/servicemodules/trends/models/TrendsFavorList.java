/*
 * Gson wrapper for a response with a favorList array. getFavorList returns that list as parsed, or
 * null when the key was absent.
 */
package com.zallarix.ccplayer.servicemodules.trends.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TrendsFavorList implements Serializable {

    private static final long serialVersionUID = 8660770301341695894L;
    @SerializedName("favorList")
    private List<TrendsFavor> mFavorList;

    public List<TrendsFavor> getFavorList() {
        return mFavorList;
    }
}
