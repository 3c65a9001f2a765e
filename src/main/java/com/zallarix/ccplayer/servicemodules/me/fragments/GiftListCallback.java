package com.zallarix.ccplayer.servicemodules.me.fragments;

import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.zallarix.ccplayer.servicemodules.me.models.GameGiftList;
import com.lzy.okcallback.LzyResponse;

import okhttp3.Response;

/**
 * Callback for one gift-list load; index tells the fragment which kind of load it answers.
 */
class GiftListCallback extends com.lzy.okcallback.b<LzyResponse<GameGiftList>> {
    final GiftCenterFragment fragment;
    final int index;

    GiftListCallback(GiftCenterFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public void onCacheSuccess(LzyResponse<GameGiftList> lzyResponse, okhttp3.Call call) {
        onCacheLoaded(lzyResponse, call);
    }

    @Override
    public void onSuccess(LzyResponse<GameGiftList> lzyResponse, okhttp3.Call call, Response response) {
        onRequestSucceeded(lzyResponse, call, response);
    }

    @Override
    public void onFailure(LzyResponse<GameGiftList> lzyResponse, okhttp3.Call call, Response response) {
        onRequestFailed(lzyResponse, call, response);
    }

    public void onCacheLoaded(LzyResponse<GameGiftList> lzyResponse, okhttp3.Call call) {
        // Cached data is applied only for the init load, so cache never overwrites a later page.
        if (BaseXListViewActivity.isTypeInit(index)) {
            fragment.adapter.setData(lzyResponse.getData().getGameGifts());
            fragment.hasLoadedData = true;
        }

    }

    public void onRequestSucceeded(LzyResponse<GameGiftList> lzyResponse, okhttp3.Call call, Response response) {
        // Success passes the new list for this index.
        fragment.onGiftsLoaded(index, lzyResponse.getData().getGameGifts());
    }

    public void onRequestFailed(LzyResponse<GameGiftList> lzyResponse, okhttp3.Call call, Response response) {
        // Failure reports the same index but passes no list.
        fragment.onLoadFailed(index);
    }
}
