/*
 * Receives the auth-code check started by the finish button and routes it to the fragment. The
 * untyped ApiCallback hooks cast the object to LzyResponse; on failure the whole response goes to
 * onAuthCodeFailed, and on success only the unwrapped data goes to onAuthCodeResult.
 */
package com.zallarix.ccplayer.servicemodules.login.fragments;

import com.zallarix.ccplayer.servicemodules.login.models.AuthCodeModel;
import com.lzy.okcallback.LzyResponse;

class ForgetSendCodeCallback extends com.lzy.okcallback.ApiCallback {

    final ForgetClickListener listener;

    ForgetSendCodeCallback(ForgetClickListener listener) {
        this.listener = listener;
    }

    public void onFailureResponse(LzyResponse<AuthCodeModel> response, okhttp3.Call call, okhttp3.Response e) {
        listener.fragment.onAuthCodeFailed(response);
    }

    public void onSuccessResponse(LzyResponse<AuthCodeModel> response, okhttp3.Call call, okhttp3.Response e) {
        listener.fragment.onAuthCodeResult(response.getData());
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
