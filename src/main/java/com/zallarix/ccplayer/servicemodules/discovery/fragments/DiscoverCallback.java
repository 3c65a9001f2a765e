/*
 * Passes the result of the discovery options request to the fragment: on success it hands the
 * response data to onDiscoverLoaded, and on failure it calls onLoadFailed with an empty message.
 */
package com.zallarix.ccplayer.servicemodules.discovery.fragments;

import com.zallarix.ccplayer.servicemodules.discovery.models.WTDiscoverOpt;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.ApiCallback;

import okhttp3.Response;
import okhttp3.Call;

class DiscoverCallback extends ApiCallback<LzyResponse<WTDiscoverOpt>> {
    final DiscoveryFragment fragment;

    DiscoverCallback(DiscoveryFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onFailure(LzyResponse<WTDiscoverOpt> ResponseResult, Call call, Response response) {
        // The fragment's onLoadFailed has an empty body, so a failed request leaves the current
        // list unchanged.
        fragment.onLoadFailed("");

    }

    @Override
    public void onSuccess(LzyResponse<WTDiscoverOpt> ResponseResult, Call call, Response response) {
        fragment.onDiscoverLoaded(ResponseResult.getData());
    }
}
