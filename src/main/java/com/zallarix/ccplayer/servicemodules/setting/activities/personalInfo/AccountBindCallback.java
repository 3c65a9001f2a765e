/*
 * Receives the result of the account-binding request sent by AccountBindClickListener and relays
 * it to that listener's activity. Each overridden callback casts its raw Object to
 * LzyResponse<SimpleResponse> and forwards it to a handle method. onSuccess reports through
 * onModifySuccess, onFailure through onModifyFailure, and convertSuccessAfter runs the base step
 * and then stores activity.newAccount in the account.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities.personalInfo;

import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.SimpleResponse;

import okhttp3.Call;
import okhttp3.Response;

class AccountBindCallback extends JsonCallback {

    final AccountBindClickListener listener;

    AccountBindCallback(AccountBindClickListener listener) {
        this.listener = listener;
    }

    public void handleBindFailure(LzyResponse<SimpleResponse> simpleResponse, Call call, Response response) {
        listener.activity.onModifyFailure();
    }

    public void handleBindSuccess(LzyResponse<SimpleResponse> simpleResponse, Call call, Response response) {
        // This calls the JsonCallback version directly, not the override below, so the base step
        // runs once without coming back here.
        super.convertSuccessAfter(simpleResponse, call, response);
        listener.activity.account.updateAccount(listener.activity.newAccount);
    }

    /**
     * onSuccess arrives here, and the activity is told the change succeeded.
     */
    public void handleBindError(LzyResponse<SimpleResponse> simpleResponse, Call call, Response response) {
        listener.activity.onModifySuccess();
    }

    @Override
    public void onSuccess(Object simpleResponse, Call call, Response response) {
        handleBindError((LzyResponse<SimpleResponse>) simpleResponse, call, response);
    }

    @Override
    public void convertSuccessAfter(Object simpleResponse, Call call, Response response) {
        handleBindSuccess((LzyResponse<SimpleResponse>) simpleResponse, call, response);
    }

    @Override
    public void onFailure(Object simpleResponse, Call call, Response response) {
        handleBindFailure((LzyResponse<SimpleResponse>) simpleResponse, call, response);
    }
}
