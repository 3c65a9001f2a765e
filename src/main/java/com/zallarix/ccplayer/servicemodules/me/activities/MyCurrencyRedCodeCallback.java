/*
 * Completes the red-code fetch started from a list item click. The returned HongBaoCode goes to
 * onHongBaoCodeLoaded, and a failure goes to onRedCodeFailed.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import com.zallarix.ccplayer.servicemodules.me.models.HongBaoCode;
import com.lzy.okcallback.LzyResponse;

import okhttp3.Response;
import okhttp3.Call;

class MyCurrencyRedCodeCallback extends com.lzy.okcallback.ApiCallback<LzyResponse<HongBaoCode>> {

    /**
     * The activity is reached through this listener's activity field, so no separate reference is
     * kept.
     */
    final MyCurrencyRedCodeItemClickListener itemClickListener;

    MyCurrencyRedCodeCallback(MyCurrencyRedCodeItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onSuccess(LzyResponse<HongBaoCode> lzyResponse, Call call, Response response) {
        this.itemClickListener.activity.onHongBaoCodeLoaded(lzyResponse.getData());
    }

    @Override
    public void onFailure(LzyResponse<HongBaoCode> lzyResponse, Call call, Response response) {
        this.itemClickListener.activity.onRedCodeFailed();
    }
}
