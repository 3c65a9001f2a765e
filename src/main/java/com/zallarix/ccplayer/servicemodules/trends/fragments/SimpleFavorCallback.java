/*
 * Handles the reply to a favor request that returns no favor data. Offline favors go to
 * CommonData's favor list before sending. Success replaces the favor at the position, and failure
 * forwards the description to handleFavorError.
 */
package com.zallarix.ccplayer.servicemodules.trends.fragments;

import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.trends.models.TrendsFavor;
import com.zallarix.lib.network.api.NetworkState;
import com.lzy.okcallback.SimpleResponse;

class SimpleFavorCallback extends com.lzy.okcallback.ApiCallback<SimpleResponse> {
    final BaseGameHubRefreshListViewFragment fragment;
    final TrendsFavor favor;
    final int position;

    SimpleFavorCallback(BaseGameHubRefreshListViewFragment fragment, TrendsFavor trendsFavor, int position) {
        this.fragment = fragment;
        this.favor = trendsFavor;
        this.position = position;
    }

    @Override
    public void onBefore(com.lzy.okgo.e.b request) {
        super.onBefore(request);
        if (!NetworkState.isConnected()) {
            CommonData.getInstance().addFavorToList(favor);
        }
    }

    @Override
    public void onSuccess(SimpleResponse response, okhttp3.Call call, okhttp3.Response response1) {
        // The reply carries no favor, so null is passed in place of server data.
        fragment.replaceFavor(position, favor, null);
    }

    @Override
    public void onFailure(SimpleResponse response, okhttp3.Call call, okhttp3.Response response1) {
        // Null responses still reach the error handler, with an empty description.
        String desc = response != null ? response.getDesc() : "";
        fragment.handleFavorError(position, favor,desc);
    }
}
