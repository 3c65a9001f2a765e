package com.zallarix.ccplayer.servicemodules.me.fragments;

import com.zallarix.ccplayer.servicemodules.login.models.VisitUser;
import com.lzy.okcallback.LzyResponse;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The signed-in user's own profile as the server counts it: its numbers go into the tab counts.
 */
class UserInfoCallback extends com.lzy.okcallback.ApiCallback<LzyResponse<VisitUser>> {
    final MeFragment fragment;

    UserInfoCallback(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(LzyResponse<VisitUser> response, Call call, Response rawResponse) {
        if (fragment.isAdded() && response.getData() != null) {
            fragment.updateVisitStats(response.getData());
        }
    }

    @Override
    public void onFailure(LzyResponse<VisitUser> response, Call call, Response rawResponse) {
    }
}
