package com.zallarix.ccplayer.servicemodules.search.models;

import java.util.List;

/**
 * The result of a contacts/groups search, with the fixed entries around it: the category headers,
 * the "more" entries and the server search entries, and how many hits a type shows.
 */
public interface ISearchSessionResultModel extends ISearchResultModel<List<ISearchItemModel>> {

    public List<ISearchItemModel> getCategoriesModels();

    public List<ISearchItemModel> getLocalMoreSearchModels();

    public int getMaxSearchCount();

    public List<ISearchItemModel> getServiceSearchModels();

    public void init();
}
