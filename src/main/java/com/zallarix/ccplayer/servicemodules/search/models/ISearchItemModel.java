/*
 * Common shape of one search result row: title, subtext, image, count and count text, group type,
 * id, search type and tag, plus the sort keys required by OnSort. getTag and getCountText have no
 * setters, so implementations derive or fix those values.
 */
package com.zallarix.ccplayer.servicemodules.search.models;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.session.models.OnSort;

/**
 * <p>
 * <p>
 * 搜索内容的子Item
 * <p>
 */

public interface ISearchItemModel extends OnSort {
    public int getCount();

    public String getCountText();

    public int getGroupType();

    public int getId();

    public PicUrl getImageUrl();

    public int getSearchType();

    public String getSubText();

    public int getTag();

    public String getTitleText();

    public void setCount(int count);

    public void setGroupType(int groupType);

    public void setId(int id);

    public void setImageUrl(PicUrl picUrl);

    public void setSearchType(int searchType);

    public void setSubText(String subText);

    public void setTitleText(String titleText);


}
