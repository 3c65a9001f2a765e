/*
 * Routes the outcome of an Extend request back to the owning GLMeFragment. A successful response
 * hands its data to showExtend, while a failure rebuilds the plain content view without any data.
 */
package com.zallarix.ccplayer.servicemodules.me.fragments;

import com.zallarix.ccplayer.servicemodules.discovery.models.Extend;
import com.lzy.okcallback.LzyResponse;

import okhttp3.Response;

class GLMeCallback extends com.lzy.okcallback.ApiCallback<LzyResponse<Extend>> {
    final GLMeFragment fragment;

    GLMeCallback(GLMeFragment fragment) {
        this.fragment = fragment;
    }

    public void onExtendLoaded(LzyResponse<Extend> lzyResponse, okhttp3.Call call, Response response) {
        // Whatever getData returns, null included, is passed unchanged to showExtend.
        fragment.showExtend(lzyResponse.getData());
    }

    public void onExtendFailed(LzyResponse<Extend> lzyResponse, okhttp3.Call call, Response response) {
        // The failed response, call and HTTP response are not read here.
        fragment.createContentView();
    }

    @Override
    public void onFailure(LzyResponse<Extend> lzyResponse, okhttp3.Call call, Response response) {
        onExtendFailed(lzyResponse, call, response);
    }

    @Override
    public void onSuccess(LzyResponse<Extend> lzyResponse, okhttp3.Call call, Response response) {
        onExtendLoaded(lzyResponse, call, response);
    }
}
