/*
 * Routes the server's answer to the phone-check request from RegisterPhoneFragment.submitRegister
 * back to that fragment, casting the untyped result to CheckPhoneModel. A failure only shows the
 * model's description, or the no-network tip when the model is null. A success passes the model's
 * message plus the submitted phone, code and password to handleRegisterResult.
 */
package com.zallarix.ccplayer.servicemodules.login.fragments;

import com.zallarix.ccplayer.servicemodules.login.models.CheckPhoneModel;

class CheckPhoneCallback extends com.lzy.okcallback.ApiCallback {
    final RegisterPhoneFragment fragment;
    /***
     * 手机号
     */
    final String phone;
    /***
     * 验证码
     */
    final String authCode;
    /***
     * 密码
     */
    final String password;

    /**
     * Keeps the values that were actually checked, so the verified listener gets them even if the
     * user edits the fields while the request is in flight.
     */
    CheckPhoneCallback(RegisterPhoneFragment fragment,
                       String phone,
                       String authCode,
                       String password) {
        this.fragment = fragment;
        this.phone = phone;
        this.authCode = authCode;
        this.password = password;
    }

    public void handleFailure(CheckPhoneModel checkPhoneModel, okhttp3.Call call, okhttp3.Response response) {
        fragment.handleCheckPhoneResult(checkPhoneModel);
    }

    public void handleSuccess(CheckPhoneModel checkPhoneModel, okhttp3.Call call, okhttp3.Response response) {
        fragment.handleRegisterResult(checkPhoneModel.getMsg(), phone, authCode, password);
    }

    @Override
    public void onFailure(Object result, okhttp3.Call call, okhttp3.Response response) {
        handleFailure((CheckPhoneModel) result, call, response);
    }

    @Override
    public void onSuccess(Object result, okhttp3.Call call, okhttp3.Response response) {
        handleSuccess((CheckPhoneModel) result, call, response);
    }
}
