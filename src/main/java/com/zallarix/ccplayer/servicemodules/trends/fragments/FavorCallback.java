/*
 * Handles the reply to a favor request for the item at a given list position. Without a network
 * connection the favor is queued in CommonData before the request goes out. On success the
 * fragment swaps in the server's favor; on failure the description goes to the fragment's error
 * handling.
 */
package com.zallarix.ccplayer.servicemodules.trends.fragments;

import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.trends.models.TrendsFavor;
import com.zallarix.lib.network.api.NetworkState;
import com.lzy.okcallback.LzyResponse;

class FavorCallback extends com.lzy.okcallback.ApiCallback<LzyResponse<TrendsFavor>> {
    final BaseGameHubRefreshListViewFragment fragment;
    final TrendsFavor favor;
    /**
     * The list position whose favor the fragment replaces or handles on error.
     */
    final int position;

    FavorCallback(BaseGameHubRefreshListViewFragment fragment, TrendsFavor favor, int position) {
        this.fragment = fragment;
        this.favor = favor;
        this.position = position;
    }

    @Override
    public void onBefore(com.lzy.okgo.e.b request) {
        super.onBefore(request);
        if (!NetworkState.isConnected()) {
            CommonData.getInstance().addFavor(favor);
        }
    }

    @Override
    public void onSuccess(LzyResponse<TrendsFavor> response, okhttp3.Call call, okhttp3.Response response1) {
        fragment.replaceFavor(position, favor, response.getData());
    }

    @Override
    public void onFailure(LzyResponse<TrendsFavor> response, okhttp3.Call call, okhttp3.Response response1) {
        // A null response gives an empty description, so handleFavorError still runs.
        String desc = response != null ? response.getDesc() : "";
        fragment.handleFavorError(position, favor,desc);
    }
}
