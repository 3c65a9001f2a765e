package com.zallarix.ccplayer.servicemodules.search.models;

/**
 * <p>
 * <p>
 * 搜索联系人item的Model
 * <p>
 */

public class SearchSessionItemModel {
    /**
     * Public fields with Java defaults: imageResId 0, name null.
     */
    public int imageResId;
    public String name;
}
