/*
 * Routes the result of the bind-code request to the forgot-password fragment reached through the
 * listener. The untyped ApiCallback hooks cast the object to LzyResponse and forward it to the
 * typed handlers. On failure the whole response goes to onBindCodeFailed, while on success
 * onSendCodeSuccess is called without reading any data.
 */
package com.zallarix.ccplayer.servicemodules.login.fragments;

import com.zallarix.ccplayer.servicemodules.login.models.BindCodeModel;
import com.lzy.okcallback.LzyResponse;

class BindCodeCallback extends com.lzy.okcallback.ApiCallback {

    final ForgetClickListener listener;

    BindCodeCallback(ForgetClickListener listener) {
        this.listener = listener;
    }

    public void onFailureResponse(LzyResponse<BindCodeModel> response, okhttp3.Call call, okhttp3.Response e) {
        listener.fragment.onBindCodeFailed(response);
    }

    public void onSuccessResponse(LzyResponse<BindCodeModel> response, okhttp3.Call call, okhttp3.Response e) {
        listener.fragment.onSendCodeSuccess();
    }

    @Override
    public void onFailure(Object o, okhttp3.Call call, okhttp3.Response e) {
        onFailureResponse((LzyResponse) o, call, e);
    }

    @Override
    public void onSuccess(Object o, okhttp3.Call call, okhttp3.Response e) {
        onSuccessResponse((LzyResponse) o, call, e);
    }

}
