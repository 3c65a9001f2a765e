/*
 * Delivers the cached, live or failed outcome of one gift-list request to GiftCenterFragment,
 * tagged with the initType fixed at construction. A cached response fills the fragment's adapter
 * directly and marks it as having data, but only when BaseXListViewActivity.isTypeInit accepts
 * initType. A live success hands the gift list to onGiftsLoaded, and a failure calls onLoadFailed,
 * so the handling of initType for those two outcomes is left to the fragment.
 */
package com.zallarix.ccplayer.servicemodules.me.fragments;

import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.zallarix.ccplayer.servicemodules.me.models.GameGiftList;
import com.lzy.okcallback.LzyResponse;

import okhttp3.Response;

/**
 * Callback for one gift-list load; initType tells the fragment which kind of load it answers.
 */
class GiftListCallback extends com.lzy.okcallback.ApiCallback<LzyResponse<GameGiftList>> {
    final GiftCenterFragment fragment;
    final int initType;

    GiftListCallback(GiftCenterFragment fragment, int initType) {
        this.fragment = fragment;
        this.initType = initType;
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
        // When isTypeInit rejects initType, the cached response is ignored entirely. hasLoadedData
        // is set only on the path that actually filled the adapter.
        if (BaseXListViewActivity.isTypeInit(initType)) {
            fragment.adapter.setData(lzyResponse.getData().getGameGifts());
            fragment.hasLoadedData = true;
        }

    }

    public void onRequestSucceeded(LzyResponse<GameGiftList> lzyResponse, okhttp3.Call call, Response response) {
        // Success passes the new list for this initType.
        fragment.onGiftsLoaded(initType, lzyResponse.getData().getGameGifts());
    }

    public void onRequestFailed(LzyResponse<GameGiftList> lzyResponse, okhttp3.Call call, Response response) {
        // Failure reports the same initType but passes no list.
        fragment.onLoadFailed(initType);
    }
}
