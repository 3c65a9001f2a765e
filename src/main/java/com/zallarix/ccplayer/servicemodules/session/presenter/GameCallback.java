/*
 * Adapts the Object-typed hooks of ApiCallback to typed handlers for a game-list request tied to a
 * TagLoadCallback. A converted success stores the games in CommonData. A success shows the
 * callback's items through its SearchPresenter, and a failure shows the error.
 */
package com.zallarix.ccplayer.servicemodules.session.presenter;

import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.community.models.Game;
import com.lzy.okcallback.LzyResponse;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

class GameCallback extends com.lzy.okcallback.ApiCallback {

    final TagLoadCallback presenter;

    GameCallback(TagLoadCallback p) {
        presenter = p;
    }

    /**
     * Calls the superclass convertSuccessAfter directly, because calling this class's override
     * would route straight back here.
     */
    public void handleSuccess(LzyResponse<List<Game>> response, Call request, Response result) {
        super.convertSuccessAfter(response, request, result);
        CommonData.getInstance().saveGames(response.getData());
    }

    /**
     * Shows the TagLoadCallback's items list rather than anything taken from the response.
     */
    public void handleData(LzyResponse<List<Game>> response, Call request, Response result) {
        presenter.searchPresenter.showData(presenter.items);
    }

    public void handleFailure(LzyResponse<List<Game>> response, Call call, Response result) {
        presenter.searchPresenter.showError();
    }

    @Override
    public void convertSuccessAfter(Object response, Call call, Response result) {
        handleSuccess((LzyResponse) response, call, result);
    }

    @Override
    public void onFailure(Object response, Call call, Response result) {
        handleFailure((LzyResponse) response, call, result);
    }

    @Override
    public void onSuccess(Object response, Call call, Response result) {
        handleData((LzyResponse) response, call, result);
    }
}
