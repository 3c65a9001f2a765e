/*
 * Result handler for the logout request that LogoutClickListener starts. Failure hides the
 * processing dialog and calls logout(true); success calls logout(false).
 */
package com.zallarix.ccplayer.servicemodules.setting.fragments;

import com.lzy.okcallback.SimpleResponse;

import okhttp3.Response;

/**
 * 退出登录请求回调
 */
class LogoutCallback extends com.lzy.okcallback.ApiCallback {

    final LogoutClickListener clickListener;

    LogoutCallback(LogoutClickListener cl) {
        clickListener = cl;
    }

    public void handleFailure(SimpleResponse simpleResponse, okhttp3.Call call, Response response) {
        clickListener.fragment.hideProcessingDialog();
        // With the socket enabled, true runs LogoutRunnable in the background.
        SettingFragment.logout(true);
    }

    public void handleSuccess(SimpleResponse simpleResponse, okhttp3.Call call, Response response) {
        // With the socket enabled, false sends the logout protocol. The dialog is left for
        // SettingFragment's LoginFlag handler to hide.
        SettingFragment.logout(false);
    }

    @Override
    public void onFailure(Object o, okhttp3.Call call, Response response) {
        handleFailure((SimpleResponse) o, call, response);
    }

    @Override
    public void onSuccess(Object o, okhttp3.Call call, Response response) {
        handleSuccess((SimpleResponse) o, call, response);
    }
}
