/*
 * Receives the game gift list request for MyGameGiftActivity and forwards results keyed by the
 * stored load type. Cached data is shown only for an initial load, network data for any load type,
 * and failures go to onRequestFailed.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.zallarix.ccplayer.servicemodules.me.models.GameGiftList;
import com.lzy.okcallback.LzyResponse;

import okhttp3.Call;
import okhttp3.Response;

class MyGameGiftCallback extends com.lzy.okcallback.ApiCallback<LzyResponse<GameGiftList>> {
    final MyGameGiftActivity activity;
    final int position;

    MyGameGiftCallback(MyGameGiftActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    /**
     * A cached response for a refresh or a later page is dropped, so only the initial load is
     * filled from cache.
     */
    @Override
    public void onCacheSuccess(LzyResponse<GameGiftList> response, Call call) {
        if (BaseXListViewActivity.isTypeInit(this.position)) {
            this.activity.onGiftsLoaded(this.position, response.getData().getGameGifts());
        }
    }

    @Override
    public void onSuccess(LzyResponse<GameGiftList> response, Call call, Response rawResponse) {
        this.activity.onGiftsLoaded(this.position, response.getData().getGameGifts());
    }

    @Override
    public void onFailure(LzyResponse<GameGiftList> response, Call call, Response rawResponse) {
        this.activity.onRequestFailed(this.position);
    }
}
