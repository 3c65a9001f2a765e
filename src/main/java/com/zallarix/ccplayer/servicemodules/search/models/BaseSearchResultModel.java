/*
 * Holds one search result set: an int search type and a mutable list of items. The list starts
 * empty with an initial capacity of 20, and setSearchData replaces it as a whole.
 */
package com.zallarix.ccplayer.servicemodules.search.models;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * <p>
 * 搜索结果实体Model
 * <p>
 */

public class BaseSearchResultModel implements ISearchResultModel<List<ISearchItemModel>> {
    private int searchType;
    private List<ISearchItemModel> searchData;

    public BaseSearchResultModel(int searchType) {
        this.searchType = searchType;
        // Capacity 20 is only a sizing hint; the list still grows as items are added.
        this.searchData = new ArrayList<>(20);
    }

    @Override
    public List<ISearchItemModel> getSearchData() {
        return searchData;
    }

    @Override
    public int getSearchType() {
        return searchType;
    }

    @Override
    public void setSearchData(List<ISearchItemModel> searchData) {
        this.searchData = searchData;
    }

    @Override
    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

}
