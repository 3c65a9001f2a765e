package com.zallarix.ccplayer.servicemodules.search.models;

/**
 * The result of one search: its type and the data found.
 */
public interface ISearchResultModel<T> {

    public T getSearchData();

    public int getSearchType();

    public void setSearchData(T searchData);

    public void setSearchType(int searchType);
}
