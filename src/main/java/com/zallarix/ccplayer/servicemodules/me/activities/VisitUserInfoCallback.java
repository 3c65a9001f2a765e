package com.zallarix.ccplayer.servicemodules.me.activities;

import com.zallarix.ccplayer.servicemodules.login.models.VisitUser;
import com.lzy.okcallback.LzyResponse;

import okhttp3.ah;
import okhttp3.f;

class VisitUserInfoCallback extends com.lzy.okcallback.b<LzyResponse<VisitUser>> {

    final VisitUserActivity activity;

    VisitUserInfoCallback(VisitUserActivity visitUserActivity) {
        this.activity = visitUserActivity;
    }

    @Override
    public void onSuccess(LzyResponse<VisitUser> lzyResponse, f call, ah response) {
        activity.onVisitUserLoaded(lzyResponse.getData());
    }

    @Override
    public void onFailure(LzyResponse<VisitUser> lzyResponse, f call, ah response) {
        // A failed load shows no error here; it calls reloadVisitUser instead.
        activity.reloadVisitUser();
    }
}
