/*
 * Receives the visited user's profile. A success passes the VisitUser to onVisitUserLoaded, and a
 * failure calls reloadVisitUser without showing any message.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import com.zallarix.ccplayer.servicemodules.login.models.VisitUser;
import com.lzy.okcallback.LzyResponse;

import okhttp3.Response;
import okhttp3.Call;

class VisitUserInfoCallback extends com.lzy.okcallback.ApiCallback<LzyResponse<VisitUser>> {

    final VisitUserActivity activity;

    VisitUserInfoCallback(VisitUserActivity visitUserActivity) {
        this.activity = visitUserActivity;
    }

    @Override
    public void onSuccess(LzyResponse<VisitUser> lzyResponse, Call call, Response response) {
        activity.onVisitUserLoaded(lzyResponse.getData());
    }

    @Override
    public void onFailure(LzyResponse<VisitUser> lzyResponse, Call call, Response response) {
        // No attempt count is kept here, so each failure leads to one more reloadVisitUser call.
        activity.reloadVisitUser();
    }
}
