/*
 * Forwards a successful CommonData group search to SearchPresenter.applyResults. onError does
 * nothing, so a failed search leaves the view's current list in place.
 */
package com.zallarix.ccplayer.servicemodules.session.presenter;

import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;

import java.util.List;

class SearchCallback implements CommonData.ResultCallback<List<ISearchItemModel>> {

    final SearchPresenter presenter;

    SearchCallback(SearchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(List<ISearchItemModel> data) {
        presenter.applyResults(data);
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
    }
}
