/*
 * Handles the combined post and strategy search response for TieziStrategySearchLoader. On success
 * it puts the game model and the post model, in that order, into a two-entry list. It passes that
 * list to onResult with both counts, the loader's current query, the request type and the page
 * marker. Failure goes to onError.
 */
package com.zallarix.ccplayer.servicemodules.search.adapters;

import com.zallarix.ccplayer.servicemodules.community.models.SearchTieziAndStrategyModel;
import com.lzy.okcallback.LzyResponse;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;
import okhttp3.Call;

class TieziStrategyCallback extends com.lzy.okcallback.ApiCallback {

    final int type;
    final TieziStrategySearchLoader parent;
    /**
     * This holds the marker computed in requestPage, 1 for the first page and 2 otherwise, and is
     * passed on as onResult's page.
     */
    final int mode;

    TieziStrategyCallback(TieziStrategySearchLoader tieziStrategySearchLoader, int type, int mode) {
        this.parent = tieziStrategySearchLoader;
        this.type = type;
        this.mode = mode;
    }

    public void handleFailure(LzyResponse<SearchTieziAndStrategyModel> lzyResponse, Call call, Response response) {
        this.parent.onError();
    }

    public void handleSuccess(LzyResponse<SearchTieziAndStrategyModel> lzyResponse, Call call, Response response) {
        List items = new ArrayList();
        SearchTieziAndStrategyModel model = lzyResponse.getData();
        items.add(model.getGameModel());
        items.add(model.getPostModel());
        this.parent.onResult(items, model.getArtCount(), model.getPostCount(),this.parent.query, this.type, this.mode);
    }

    @Override
    public void onFailure(Object o, Call call, Response response) {
        handleFailure((LzyResponse) o, call, response);
    }

    @Override
    public void onSuccess(Object o, Call call, Response response) {
        handleSuccess((LzyResponse) o, call, response);
    }
}
