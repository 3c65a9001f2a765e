/*
 * A mutable search row backed by plain fields; BaseSearchSessionResultModel uses it for its
 * synthetic header, 更多 and server-search entries. The int constants name the search types.
 */
package com.zallarix.ccplayer.servicemodules.search.models;

import com.zallarix.ccplayer.servicemodules.PicUrl;

/**
 * <p>
 * <p>
 * 会话窗口的model
 * <p>
 */

public class SearchSessionModel implements ISearchItemModel {
    private int count;
    private int groupType;
    private int id;
    private PicUrl picUrl;
    private int searchType;
    private String subText;
    private String titleText;

    /**
     * CONTACT 0, GROUP_ARMY 1, GROUP 2 and GROUP_ROOM 3 follow the order of the category labels,
     * because category items use the array index as their search type. SEARCH_ALL and
     * SEARCH_FRIEND lie outside that range.
     */
    public static final int CONTACT = 0;
    public static final int GROUP = 2;
    public static final int GROUP_ARMY = 1;
    public static final int GROUP_ROOM = 3;
    public static final int SEARCH_ALL = 4;
    public static final int SEARCH_FRIEND = 5;

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public String getCountText() {
        // Returns a bracketed member count only when the count is positive, so 12 gives （12人）. A
        // count of 0 or below gives an empty string, not null.
        return count > 0 ? "（" + count + "人）" : "";
    }

    @Override
    public int getGroupType() {
        return groupType;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public PicUrl getImageUrl() {
        return picUrl;
    }

    @Override
    public int getSearchType() {
        return searchType;
    }

    @Override
    public String getSortObject1() {
        // All four sort keys are empty strings, so these items never differ by sort key.
        return "";
    }

    @Override
    public String getSortObject2() {
        return "";
    }

    @Override
    public String getSortObject3() {
        return "";
    }

    @Override
    public String getSortObject4() {
        return "";
    }

    @Override
    public String getSubText() {
        return subText;
    }

    @Override
    public int getTag() {
        // Tag is fixed at 0 and has no matching setter.
        return 0;
    }

    @Override
    public String getTitleText() {
        return titleText;
    }

    @Override
    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public void setImageUrl(PicUrl picUrl) {
        this.picUrl = picUrl;
    }

    @Override
    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    @Override
    public void setSubText(String subText) {
        this.subText = subText;
    }

    @Override
    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

}
