/*
 * Routes the reply of a request for a list of TiebaCounts to the home activity. The untyped
 * overrides cast the response to LzyResponse and forward it. Success passes the list to
 * updateTiebaCounts, and failure passes a description to onUpdateFail.
 */
package com.zallarix.ccplayer.servicemodules;

import com.zallarix.ccplayer.servicemodules.community.models.TiebaCounts;
import com.lzy.okcallback.LzyResponse;

import java.util.List;

import okhttp3.Response;

class TiebaCountsCallback extends com.lzy.okcallback.ApiCallback {

    final HomeActivity activity;

    TiebaCountsCallback(HomeActivity activity) {
        this.activity = activity;
    }

    public void handleFailure(LzyResponse<List<TiebaCounts>> response, okhttp3.Call call, Response okResponse) {
        // A null failure response is reported with an empty description instead of being
        // dereferenced.
        activity.onUpdateFail(response == null ? "" : response.getDesc());
    }

    public void handleSuccess(LzyResponse<List<TiebaCounts>> response, okhttp3.Call call, Response okResponse) {
        activity.updateTiebaCounts(response.getData());
    }

    @Override
    public void onFailure(Object response, okhttp3.Call call, Response okResponse) {
        handleFailure((LzyResponse) response, call, okResponse);
    }

    @Override
    public void onSuccess(Object response, okhttp3.Call call, Response okResponse) {
        handleSuccess((LzyResponse) response, call, okResponse);
    }
}
