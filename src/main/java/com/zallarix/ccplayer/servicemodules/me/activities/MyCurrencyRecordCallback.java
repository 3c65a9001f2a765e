/*
 * Feeds the transaction-record request into MyCurrencyActivity. The load type given at
 * construction travels with every result. Cached data is shown only for an initial load, while
 * network results and failures go to onRecordsLoaded and onRequestFailed together with that type.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.zallarix.ccplayer.servicemodules.me.models.TransactionRecordModelList;
import com.lzy.okcallback.LzyResponse;

import okhttp3.Response;
import okhttp3.Call;

class MyCurrencyRecordCallback extends com.lzy.okcallback.ApiCallback<LzyResponse<TransactionRecordModelList>> {

    final MyCurrencyActivity activity;
    /**
     * Load type that is passed back to the activity and checked with
     * BaseXListViewActivity.isTypeInit.
     */
    final int type;

    MyCurrencyRecordCallback(MyCurrencyActivity myCurrencyActivity, int i) {
        this.activity = myCurrencyActivity;
        this.type = i;
    }

    @Override
    public void onCacheSuccess(LzyResponse<TransactionRecordModelList> lzyResponse, Call call) {
        // The base handler runs first, and only then is the cache applied.
        super.onCacheSuccess(lzyResponse, call);
        if (BaseXListViewActivity.isTypeInit(this.type)) {
            TransactionRecordModelList data = lzyResponse.getData();
            // Both the wrapper and its inner list must be present. Otherwise the cache is skipped
            // and keepListOnFailure stays unchanged.
            if (data != null && data.getData() != null) {
                this.activity.getRecordAdapter().setData(data.getData());
                this.activity.getRecordAdapter().notifyDataSetChanged();
                this.activity.keepListOnFailure = true;
            }
        }
    }

    @Override
    public void onSuccess(LzyResponse<TransactionRecordModelList> lzyResponse, Call call, Response response) {
        this.activity.onRecordsLoaded(this.type, lzyResponse.getData());
    }

    @Override
    public void onFailure(LzyResponse<TransactionRecordModelList> lzyResponse, Call call, Response response) {
        this.activity.onRequestFailed(this.type);
    }
}
