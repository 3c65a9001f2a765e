/*
 * Network callback for the request that fetches recommended apps and mini-games, forwarding the
 * result to GLSettingFragment. The untyped onSuccess and onFailure cast the response to
 * LzyResponse and route it to the typed handlers.
 */
package com.zallarix.ccplayer.servicemodules.setting.fragments;

import com.zallarix.ccplayer.servicemodules.discovery.models.Extend;
import com.lzy.okcallback.LzyResponse;

import okhttp3.Response;

/**
 * 推荐应用与小游戏数据回调
 */
class GLSettingCallback extends com.lzy.okcallback.ApiCallback {

    final GLSettingFragment fragment;

    GLSettingCallback(GLSettingFragment fragment) {
        this.fragment = fragment;
    }

    public void handleFailure(LzyResponse<Extend> extendLzyResponse, okhttp3.Call call, Response response) {
        // onExtendLoadFailed has an empty body, so a failed request changes nothing on screen.
        fragment.onExtendLoadFailed();
    }

    public void handleSuccess(LzyResponse<Extend> extendLzyResponse, okhttp3.Call call, Response response) {
        // getData yields the Extend whose app and game lists bindExtend reads.
        fragment.onExtendLoaded(extendLzyResponse.getData());
    }

    @Override
    public void onFailure(Object o, okhttp3.Call call, Response response) {
        handleFailure((LzyResponse) o, call, response);
    }

    @Override
    public void onSuccess(Object o, okhttp3.Call call, Response response) {
        handleSuccess((LzyResponse) o, call, response);
    }
}
