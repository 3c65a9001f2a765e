/*
 * Handles the reply to deleting one trends. Success passes the trends id to the fragment, and
 * failure passes the whole response to showResponseError. Both paths report back only through the
 * fragment, so any list or message updates happen there.
 */
package com.zallarix.ccplayer.servicemodules.trends.fragments;

import com.zallarix.ccplayer.servicemodules.trends.models.Trends;
import com.lzy.okcallback.LzyResponse;

class TrendsDeleteCallback extends com.lzy.okcallback.ApiCallback<LzyResponse<String>> {
    final BaseGameHubRefreshListViewFragment fragment;
    final Trends trends;

    TrendsDeleteCallback(BaseGameHubRefreshListViewFragment fragment, Trends trends) {
        this.fragment = fragment;
        this.trends = trends;
    }

    @Override
    public void onSuccess(LzyResponse<String> response, okhttp3.Call call, okhttp3.Response response1) {
        // After a successful delete the fragment gets the deleted trends id through
        // onTrendsDeleted.
        fragment.onTrendsDeleted(trends.getId());
    }

    @Override
    public void onFailure(LzyResponse<String> response, okhttp3.Call call, okhttp3.Response response1) {
        // The raw response is handed over unchanged, so error messages are worked out in the
        // fragment.
        fragment.showResponseError(response);
    }
}
