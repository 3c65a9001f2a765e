/*
 * Receives home page responses for one YouXinPageFragment request and hands the data back with the
 * page index to use. A cached response is applied only when isTypeInit accepts the request type,
 * and always as page 0, so it replaces the current list. A network success uses the page index
 * given at construction: 0 replaces, while 1 (sent by pullUpToLoadMore) appends. Failures only
 * call onLoadFailed.
 */
package com.zallarix.ccplayer.servicemodules.home.fragments;

import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.zallarix.ccplayer.servicemodules.home.models.HomePageData;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;

import okhttp3.Response;
import okhttp3.Call;

class HomePageCallback extends JsonCallback<LzyResponse<HomePageData>> {
    final YouXinPageFragment owner;
    final int pageIndex;
    final int requestType;

    HomePageCallback(final YouXinPageFragment owner, final int requestType, final int pageIndex) {
        this.owner = owner;
        this.requestType = requestType;
        this.pageIndex = pageIndex;
    }

    @Override
    public void onCacheSuccess(final LzyResponse<HomePageData> response, final Call call) {
        super.onCacheSuccess(response, call);
        if (BaseXListViewActivity.isTypeInit(this.requestType)) {
            this.owner.onHomeDataLoaded(0, response.getData());
        }
    }

    @Override
    public void onFailure(final LzyResponse<HomePageData> response, final Call call, final Response r) {
        this.owner.onLoadFailed();
    }

    @Override
    public void convertSuccessAfter(final LzyResponse<HomePageData> response, final Call call, final Response baseResponse) {
        super.convertSuccessAfter(response, call, baseResponse);
        // The parsed data is post-processed with handleData in this conversion hook;
        // onCacheSuccess does not call it.
        response.getData().handleData();
    }

    @Override
    public void onSuccess(final LzyResponse<HomePageData> response, final Call call, final Response r) {
        this.owner.onHomeDataLoaded(this.pageIndex, response.getData());
    }
}
