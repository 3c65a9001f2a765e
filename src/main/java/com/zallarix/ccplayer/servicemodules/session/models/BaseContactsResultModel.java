/*
 * Search result that holds a list of contact items along with an int search type. Both can be
 * replaced through the setters.
 */
package com.zallarix.ccplayer.servicemodules.session.models;

import com.zallarix.ccplayer.servicemodules.search.models.ISearchResultModel;

import java.util.ArrayList;
import java.util.List;

public class BaseContactsResultModel implements ISearchResultModel<List<IContactsItemModel>> {

    private int searchType;
    private List<IContactsItemModel> searchData;

    public BaseContactsResultModel(int searchType) {
        this.searchType = searchType;
        // The list starts empty with capacity 20, so getSearchData never returns null until
        // setSearchData is given null.
        searchData = new ArrayList<IContactsItemModel>(20);
    }

    @Override
    public List<IContactsItemModel> getSearchData() {
        return searchData;
    }

    @Override
    public int getSearchType() {
        return searchType;
    }

    @Override
    public void setSearchData(List<IContactsItemModel> searchData) {
        // Stores the given list reference itself, so later changes by the caller show through
        // getSearchData.
        this.searchData = searchData;
    }

    @Override
    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }
}
