/*
 * Network callback for the game list request. The three untyped ApiCallback hooks cast their
 * result to LzyResponse and forward it to typed handlers. A cached or live success passes the
 * followed and unfollowed games to SelectGameActivity.showGames, and a failure calls onNoGames.
 */
package com.zallarix.ccplayer.servicemodules.trends.activities;

import com.zallarix.ccplayer.servicemodules.community.models.CommunityGameLists;
import com.lzy.okcallback.LzyResponse;

import okhttp3.Response;

class SelectGameCallback extends com.lzy.okcallback.ApiCallback {
    final SelectGameActivity activity;

    SelectGameCallback(SelectGameActivity activity) {
        this.activity = activity;
    }

    public void handleCacheResponse(LzyResponse<CommunityGameLists> response, okhttp3.Call call) {
        // The cached response goes to the base class first and is then shown like a live one, so
        // the list is drawn from cache and drawn again when a live success arrives.
        super.onCacheSuccess(response, call);
        activity.showGames(response.getData().getFollows(), response.getData().getUnFollows());
    }

    public void handleFailureResponse(LzyResponse<CommunityGameLists> lzyResponse, okhttp3.Call call, Response response) {
        activity.onNoGames();
    }

    public void handleSuccessResponse(LzyResponse<CommunityGameLists> response, okhttp3.Call call, Response okResponse) {
        activity.showGames(response.getData().getFollows(), response.getData().getUnFollows());
    }

    @Override
    public void onCacheSuccess(Object result, okhttp3.Call call) {
        handleCacheResponse((LzyResponse) result, call);
    }

    @Override
    public void onFailure(Object result, okhttp3.Call call, Response response) {
        handleFailureResponse((LzyResponse) result, call, response);
    }

    @Override
    public void onSuccess(Object result, okhttp3.Call call, Response response) {
        handleSuccessResponse((LzyResponse) result, call, response);
    }
}
