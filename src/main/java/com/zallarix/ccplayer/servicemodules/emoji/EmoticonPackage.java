/*
 * Describes an emoticon package: its name and count, type, description, preview URL, whether it is
 * free, grid layout values and the emoticons it holds. The emoticon list belongs to the instance,
 * grows only through addEmoticon and is read out as a copy.
 */
package com.zallarix.ccplayer.servicemodules.emoji;

import java.util.ArrayList;

/**
 * 定义表情包
 */
public class EmoticonPackage {

    private String name;

    private int count;

    private int type;

    private String description;

    private String previewUrl;

    private boolean free;

    private int rows;

    /**
     * 列数
     */
    private int columns;

    /**
     * 页容量
     */
    private int pageSize;

    /**
     * The value 21 is only the starting capacity and puts no limit on how many emoticons the list
     * can hold.
     */
    private ArrayList<EmoticonBean> emoticons = new ArrayList<EmoticonBean>(21);

    public EmoticonPackage() {
        super();
    }

    public EmoticonPackage(String name, int count, int type,
                           String description, String previewUrl, boolean free, int rows,
                           int columns, int pageSize, ArrayList<EmoticonBean> emoticons) {
        super();
        this.name = name;
        this.count = count;
        this.type = type;
        this.description = description;
        this.previewUrl = previewUrl;
        this.free = free;
        this.rows = rows;
        this.columns = columns;
        this.pageSize = pageSize;
    }

    public int getCount() {
        return count;
    }

    public void addEmoticon(EmoticonBean emotion) {
        emoticons.add(emotion);
    }

    public int getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public boolean isFree() {
        return free;
    }

    /**
     * Returns a new list holding the same beans. Callers can add or remove entries without
     * changing this package's list, but the beans themselves are shared.
     */
    public ArrayList<EmoticonBean> getEmoticons() {
        return new ArrayList<EmoticonBean>(emoticons);
    }

}
