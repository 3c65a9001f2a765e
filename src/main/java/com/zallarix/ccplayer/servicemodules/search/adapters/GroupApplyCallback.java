/*
 * Callback for the game lookup that GroupApplySearchLoader starts through GroupApplyRefresher. Its
 * convertSuccessAfter override runs the base handling and then saves the returned games into
 * CommonData. onSuccess makes the loader refresh item sub texts and notify its view, and failure
 * is ignored.
 */
package com.zallarix.ccplayer.servicemodules.search.adapters;

import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.community.models.Game;
import com.lzy.okcallback.LzyResponse;

import java.util.List;

import okhttp3.Response;
import okhttp3.Call;

class GroupApplyCallback extends com.lzy.okcallback.ApiCallback {

    final GroupApplyRefresher parent;

    GroupApplyCallback(GroupApplyRefresher groupApplyRefresherForGameTags) {
        this.parent = groupApplyRefresherForGameTags;
    }

    public void handleFailure(LzyResponse<List<Game>> lzyResponse, Call call, Response response) {
    }

    public void handleSuccessAfter(LzyResponse<List<Game>> lzyResponse, Call call, Response response) {
        // Because convertSuccessAfter is overridden to route here, the base implementation has to
        // be called explicitly before the games are cached.
        super.convertSuccessAfter(lzyResponse, call, response);
        List<Game> cachedata = lzyResponse.getData();
        CommonData.getInstance().saveGames(cachedata);
    }

    public void handleSuccess(LzyResponse<List<Game>> lzyResponse, Call call, Response response) {
        // The refresher's parent field is the object whose notifySuccess is invoked;
        // GroupApplySearchLoader passes itself when it creates the refresher.
        this.parent.parent.notifySuccess();
    }

    @Override
    public void convertSuccessAfter(Object o, Call call, Response response) {
        handleSuccessAfter((LzyResponse) o, call, response);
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
