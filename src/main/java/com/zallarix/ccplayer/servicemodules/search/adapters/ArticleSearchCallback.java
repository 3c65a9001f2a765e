/*
 * Relays the outcome of an article search request back to its ArticleSearchLoader. The untyped
 * onSuccess and onFailure overrides cast the response to LzyResponse and delegate to typed
 * handlers. Success copies the returned strategies into a list of search items for onDataLoaded,
 * and failure calls onError.
 */
package com.zallarix.ccplayer.servicemodules.search.adapters;

import com.zallarix.ccplayer.servicemodules.community.models.GameStrategy;
import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;
import com.lzy.okcallback.LzyResponse;

import java.util.ArrayList;

import okhttp3.Response;
import okhttp3.Call;

class ArticleSearchCallback extends com.lzy.okcallback.ApiCallback {

    final ArticleSearchLoader parent;

    ArticleSearchCallback(ArticleSearchLoader articleSearchLoader) {
        this.parent = articleSearchLoader;
    }

    public void handleFailure(LzyResponse<ArrayList<GameStrategy>> lzyResponse, Call call, Response response) {
        this.parent.onError();
    }

    public void handleSuccess(LzyResponse<ArrayList<GameStrategy>> lzyResponse, Call call, Response response) {
        // Copying into a fresh list gives the loader an ArrayList typed as ISearchItemModel, which
        // is what onDataLoaded accepts.
        ArrayList<ISearchItemModel> items = new ArrayList();
        items.addAll(lzyResponse.getData());
        this.parent.onDataLoaded(items);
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
