/*
 * Lowers the fragment's static pendingUnfavorCount by one when the request finishes, on success
 * and failure alike, so each completed request is counted off exactly once whatever its result.
 */
package com.zallarix.ccplayer.servicemodules.trends.fragments;

import com.lzy.okcallback.SimpleResponse;

class PendingRequestCallback extends com.lzy.okcallback.ApiCallback<SimpleResponse> {
    final BaseGameHubRefreshListViewFragment fragment;

    PendingRequestCallback(BaseGameHubRefreshListViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(SimpleResponse response, okhttp3.Call call, okhttp3.Response response1) {
        BaseGameHubRefreshListViewFragment.pendingUnfavorCount--;
    }

    @Override
    public void onFailure(SimpleResponse response, okhttp3.Call call, okhttp3.Response response1) {
        BaseGameHubRefreshListViewFragment.pendingUnfavorCount--;
    }
}
