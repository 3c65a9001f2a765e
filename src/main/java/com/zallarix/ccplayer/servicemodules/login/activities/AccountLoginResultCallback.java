/*
 * Receives the reply to the account login request sent by AccountLoginCallback and reaches the
 * activity through that owner. The Object overrides cast the reply to LzyResponse and delegate to
 * the typed methods. convertSuccessAfter replaces the stored account. onSuccess hands the Account
 * to the activity and then to the login fragment. onFailure shows the error with kind 3 to both.
 */
package com.zallarix.ccplayer.servicemodules.login.activities;

import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.lzy.okcallback.LzyResponse;

import okhttp3.Response;

class AccountLoginResultCallback extends com.lzy.okcallback.ApiCallback {

    AccountLoginResultCallback(AccountLoginCallback owner) {

        this.owner = owner;
    }

    final AccountLoginCallback owner;


    public void onFailureResult(LzyResponse<Account> result, okhttp3.Call call, Response response) {
        // A null response gives an empty description instead of a dereference.
        String desc = result == null?"":result.getDesc();
        this.owner.activity.showLoginError(desc, 3);
        // The activity is always told first; the fragment is told only when it exists.
        if(owner.activity.loginFragment != null) {
            this.owner.activity.loginFragment.onLoginError(desc);
        }

    }

    public void saveAccountResponse(LzyResponse<Account> result, okhttp3.Call call, Response response) {
        super.convertSuccessAfter(result, call, response);
        // Runs after the base processing in super.convertSuccessAfter. It passes 1 here, where the
        // device and plain login callbacks pass 0.
        Account.exitOldAccount(1);
        Account.saveAccount(result.getData());
    }

    public void onSuccessResult(LzyResponse<Account> result, okhttp3.Call call, Response response) {
        Account data = result.getData();
        this.owner.activity.onAccountReady(data);
        if(owner.activity.loginFragment != null) {
            this.owner.activity.loginFragment.onLoginSuccess(data);
        }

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
