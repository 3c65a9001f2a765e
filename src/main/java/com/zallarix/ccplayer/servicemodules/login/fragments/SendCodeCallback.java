/*
 * Routes the result of the SMS code request from RegisterPhoneFragment.requestAuthCode back to
 * that fragment, casting the untyped result to SimpleResponse. Success starts the resend countdown
 * through onAuthCodeSent, and failure shows the response description through handleSendCodeResult.
 * Both fragment methods ignore replies that arrive more than 10 seconds after the request.
 */
package com.zallarix.ccplayer.servicemodules.login.fragments;

import com.lzy.okcallback.SimpleResponse;

class SendCodeCallback extends com.lzy.okcallback.ApiCallback {
    final RegisterPhoneFragment fragment;

    SendCodeCallback(RegisterPhoneFragment fragment) {
        this.fragment = fragment;
    }

    public void handleFailure(SimpleResponse simpleResponse, okhttp3.Call call, okhttp3.Response response) {
        fragment.handleSendCodeResult(simpleResponse);
    }

    public void handleSuccess(SimpleResponse simpleResponse, okhttp3.Call call, okhttp3.Response response) {
        fragment.onAuthCodeSent();
    }

    @Override
    public void onFailure(Object result, okhttp3.Call call, okhttp3.Response response) {
        handleFailure((SimpleResponse) result, call, response);
    }

    @Override
    public void onSuccess(Object result, okhttp3.Call call, okhttp3.Response response) {
        handleSuccess((SimpleResponse) result, call, response);
    }
}
