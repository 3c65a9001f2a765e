package com.zallarix.ccplayer.servicemodules.search.adapters;

import com.zallarix.ccplayer.servicemodules.community.models.GameStrategy;
import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;
import com.lzy.okcallback.LzyResponse;

import java.util.ArrayList;

import okhttp3.ah;
import okhttp3.f;

class ArticleSearchCallback extends com.lzy.okcallback.b {

    final ArticleSearchLoader parent;

    ArticleSearchCallback(ArticleSearchLoader articleSearchLoader) {
        this.parent = articleSearchLoader;
    }

    /**
     * onError also clears searching so a new search is accepted.
     */
    public void handleFailure(LzyResponse<ArrayList<GameStrategy>> lzyResponse, f call, ah response) {
        this.parent.onError();
    }

    public void handleSuccess(LzyResponse<ArrayList<GameStrategy>> lzyResponse, f call, ah response) {
        // Widened into a list of ISearchItemModel; this compiles only because GameStrategy is one.
        ArrayList<ISearchItemModel> items = new ArrayList();
        items.addAll(lzyResponse.getData());
        this.parent.onDataLoaded(items);
    }

    @Override
    public void onFailure(Object o, f call, ah response) {
        handleFailure((LzyResponse) o, call, response);
    }

    @Override
    public void onSuccess(Object o, f call, ah response) {
        handleSuccess((LzyResponse) o, call, response);
    }
}
