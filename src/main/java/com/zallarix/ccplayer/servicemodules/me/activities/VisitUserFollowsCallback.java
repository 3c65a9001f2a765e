/*
 * Loads the followed-games list for VisitUserFollowsActivity. Cached data goes to onFollowsLoaded
 * only for an initial load type, network data always does, and failures go to handleFailure.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.zallarix.ccplayer.servicemodules.community.models.DoubleGameList;
import com.lzy.okcallback.LzyResponse;

import okhttp3.Response;
import okhttp3.Call;

class VisitUserFollowsCallback extends com.lzy.okcallback.ApiCallback<LzyResponse<DoubleGameList>> {

    final VisitUserFollowsActivity activity;
    /**
     * Load type tested with BaseXListViewActivity.isTypeInit. For non-initial loads the cache is
     * ignored.
     */
    final int type;

    VisitUserFollowsCallback(VisitUserFollowsActivity visitUserFollowsActivity, int i) {
        this.activity = visitUserFollowsActivity;
        this.type = i;
    }

    @Override
    public void onCacheSuccess(LzyResponse<DoubleGameList> lzyResponse, Call call) {
        super.onCacheSuccess(lzyResponse, call);
        if (BaseXListViewActivity.isTypeInit(this.type)) {
            // Unlike the record callback, no null check is made here, so the activity receives the
            // cached data as it is.
            this.activity.onFollowsLoaded(lzyResponse.getData());
        }
    }

    @Override
    public void onSuccess(LzyResponse<DoubleGameList> lzyResponse, Call call, Response response) {
        this.activity.onFollowsLoaded(lzyResponse.getData());
    }

    @Override
    public void onFailure(LzyResponse<DoubleGameList> lzyResponse, Call call, Response response) {
        this.activity.handleFailure();
    }
}
