/*
 * Handles the reply to the login-or-register request sent by DeviceCodeLoginCallback, and routes
 * each outcome to the splash activity held by that owner. The untyped overrides cast the response
 * to LzyResponse and pass it to the typed handlers. On failure the user is sent to the login
 * screen. The success-conversion step clears the old account and saves the returned one. The final
 * success hands that same account to the activity's completeLogin.
 */
package com.zallarix.ccplayer.servicemodules;

import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.lzy.okcallback.LzyResponse;

import okhttp3.Response;

class AccountLoginCallback extends com.lzy.okcallback.ApiCallback {

    final DeviceCodeLoginCallback owner;

    AccountLoginCallback(DeviceCodeLoginCallback owner) {
        this.owner = owner;
    }

    public void handleFailure(LzyResponse<Account> response, okhttp3.Call call, Response okResponse) {
        owner.activity.goToLogin();
    }

    public void handleSuccess(LzyResponse<Account> response, okhttp3.Call call, Response okResponse) {
        super.convertSuccessAfter(response, call, okResponse);
        Account.exitOldAccount(0);
        Account.saveAccount(response.getData());
    }

    public void handleAccount(LzyResponse<Account> response, okhttp3.Call call, Response okResponse) {
        owner.activity.completeLogin(response.getData());
    }

    @Override
    public void convertSuccessAfter(Object response, okhttp3.Call call, Response okResponse) {
        handleSuccess((LzyResponse) response, call, okResponse);
    }

    @Override
    public void onFailure(Object response, okhttp3.Call call, Response okResponse) {
        handleFailure((LzyResponse) response, call, okResponse);
    }

    @Override
    public void onSuccess(Object response, okhttp3.Call call, Response okResponse) {
        handleAccount((LzyResponse) response, call, okResponse);
    }
}
