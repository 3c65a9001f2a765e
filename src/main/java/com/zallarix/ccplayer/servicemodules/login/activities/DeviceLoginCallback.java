/*
 * Receives the reply to the device login request started by DeviceCodeCallback. The Object
 * overrides cast the reply to LzyResponse and delegate to the typed methods. convertSuccessAfter
 * runs the base processing, exits the old account with 0 and saves the returned one. onSuccess
 * passes the Account to the activity, and onFailure shows the description with error kind 2. No
 * login fragment is told anything on this path.
 */
package com.zallarix.ccplayer.servicemodules.login.activities;

import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.lzy.okcallback.LzyResponse;

import okhttp3.Response;

class DeviceLoginCallback extends com.lzy.okcallback.ApiCallback {

    DeviceLoginCallback(DeviceCodeCallback owner) {

        this.owner = owner;
    }

    final DeviceCodeCallback owner;

    public void onFailureResult(LzyResponse<Account> result, okhttp3.Call call, Response response) {
        // A null response becomes an empty description.
        String desc = result == null?"":result.getDesc();
        this.owner.loginActivity.showLoginError(desc, 2);
    }

    public void saveAccountResponse(LzyResponse<Account> result, okhttp3.Call call, Response response) {
        super.convertSuccessAfter(result, call, response);
        Account.exitOldAccount(0);
        Account.saveAccount(result.getData());
    }

    public void onSuccessResult(LzyResponse<Account> result, okhttp3.Call call, Response response) {
        this.owner.loginActivity.onAccountReady(result.getData());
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
