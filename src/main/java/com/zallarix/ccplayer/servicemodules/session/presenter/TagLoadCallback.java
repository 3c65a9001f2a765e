package com.zallarix.ccplayer.servicemodules.session.presenter;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The group tags (games) of a search result: shown at once when all are cached, else the games
 * are fetched first (GameCallback saves them and shows the items).
 */
class TagLoadCallback implements CommonData.ResultCallback<ArrayList<Integer>> {

    final SearchPresenter searchPresenter;
    final List<ISearchItemModel> items;

    TagLoadCallback(SearchPresenter searchPresenter, List<ISearchItemModel> items) {
        this.searchPresenter = searchPresenter;
        this.items = items;
    }

    @Override
    public void onSuccess(ArrayList<Integer> missingIds) {
        if (missingIds == null || missingIds.isEmpty()) {
            searchPresenter.showData(items);
        } else {
            ApiRequests.fetchGames(searchPresenter, missingIds, new GameCallback(this));
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        searchPresenter.showError();
    }
}
