/*
 * Receives the reply to a login request made with this callback and reports the result to
 * LoginControlActivity. The Object overrides cast the reply to LzyResponse and delegate to the
 * typed methods. convertSuccessAfter runs the base processing, exits the old account with 0 and
 * saves the new one. onSuccess passes the Account to onAccountReady, and onFailure shows the
 * description with error kind 1.
 */
package com.zallarix.ccplayer.servicemodules.login.activities;

import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.lzy.okcallback.LzyResponse;

import okhttp3.Response;

class LoginResultCallback extends com.lzy.okcallback.ApiCallback {

    LoginResultCallback(LoginControlActivity activity) {
        this.activity = activity;
    }

    final LoginControlActivity activity;

    public void onFailureResult(LzyResponse<Account> result, okhttp3.Call call, Response response) {
        // A null response gives an empty description.
        String desc = result == null?"":result.getDesc();
        this.activity.showLoginError(desc, 1);
    }

    public void saveAccountResponse(LzyResponse<Account> result, okhttp3.Call call, Response response) {
        super.convertSuccessAfter(result, call, response);
        Account.exitOldAccount(0);
        Account.saveAccount(result.getData());
    }

    public void onSuccessResult(LzyResponse<Account> result, okhttp3.Call call, Response response) {
        this.activity.onAccountReady(result.getData());
    }

    @Override
    public void convertSuccessAfter(Object result, okhttp3.Call call, Response response) {
        this.saveAccountResponse((LzyResponse)result, call, response);
    }

    @Override
    public void onFailure(Object result, okhttp3.Call call, Response response) {
        this.onFailureResult((LzyResponse)result, call, response);
    }

    @Override
    public void onSuccess(Object result, okhttp3.Call call, Response response) {
        this.onSuccessResult((LzyResponse)result, call, response);
    }
}
