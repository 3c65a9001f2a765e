/*
 * Loads paged article search results over the network and reports them to a SearchCallback view.
 * search picks the first or the next page, and requestArticles sends the request with an
 * ArticleSearchCallback that answers through onDataLoaded or onError. The searching flag drops new
 * searches while a request is pending, and both answers clear it. The page counter and the result
 * model are shared between requests, so later pages append to earlier ones.
 */
package com.zallarix.ccplayer.servicemodules.search.adapters;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.servicemodules.search.models.BaseSearchResultModel;
import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;
import com.zallarix.ccplayer.servicemodules.search.models.ISearchResultModel;
import com.zallarix.ccplayer.servicemodules.search.views.SearchCallback;
import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;
import java.util.List;

public class ArticleSearchLoader implements SearchRequest<List<ISearchItemModel>> {

    private SearchCallback<List<ISearchItemModel>> view;
    private ISearchResultModel<List<ISearchItemModel>> resultModel;
    private int pageSize;
    private String query;
    /**
     * The counter starts at 1. loadFirstPage resets it and loadNextPage raises it before the
     * request goes out, so onDataLoaded can tell a first page from a later one.
     */
    private int page = 1;
    private boolean searching;

    public ArticleSearchLoader(SearchCallback<List<ISearchItemModel>> view, int pageSize) {
        this.searching = false;
        this.view = view;
        this.pageSize = pageSize;
        this.resultModel = new BaseSearchResultModel(0);
    }

    private boolean loadFirstPage(String query) {
        this.page = 1;
        requestArticles(query, 0);
        return true;
    }

    /**
     * A startId of 0 asks for results from the start; the other literal arguments are passed
     * through unchanged.
     */
    private void requestArticles(String query, int startId) {
        ApiRequests.fetchGameStrategies(this, CacheMode.NO_CACHE,
                this.pageSize, 20, 0, startId, 2,
                "article", query, new ArticleSearchCallback(this));
    }

    private boolean loadNextPage(String query) {
        this.page++;
        // the next page starts after the id of the last loaded item
        List<ISearchItemModel> dataList = this.resultModel.getSearchData();
        // For example, if the last loaded item has id 57 the request starts from 57; with no
        // loaded data it starts from 0.
        requestArticles(query, this.resultModel.getSearchData().size() > 0 ? dataList.get(dataList.size() - 1).getId() : 0);
        return true;
    }

    public void reset() {
        this.searching = false;
        this.page = 1;
        if (this.resultModel.getSearchData() != null) {
            this.resultModel.getSearchData().clear();
        }
    }

    @Override
    public void search(String query, int type) {
        if (!this.searching) {
            this.query = query;
            this.searching = true;
            // Type 0 starts a fresh search; any other value continues with the next page.
            boolean isFirstPage = type == 0;
            if (isFirstPage) {
                loadFirstPage(query);
            } else {
                loadNextPage(query);
            }
        }
    }

    public void onDataLoaded(ArrayList<ISearchItemModel> items) {
        if (this.resultModel.getSearchData() == null) {
            this.resultModel.setSearchData(items);
        } else {
            // A first page replaces the earlier results instead of being appended to them.
            if (this.page == 1) {
                this.resultModel.getSearchData().clear();
            }
            this.resultModel.getSearchData().addAll(items);
        }
        this.view.onSuccess(items, this.query, this.page);
        this.searching = false;
    }

    public void onError() {
        // Stepping back makes a retry ask for the same page again, and the counter never drops
        // below 1.
        if (this.page > 1) {
            this.page--;
        }
        this.view.onFailure(0, "");
        this.searching = false;
    }
}
