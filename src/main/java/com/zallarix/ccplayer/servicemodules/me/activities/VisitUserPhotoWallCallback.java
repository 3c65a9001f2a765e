/*
 * Fills the visited user's photo wall. On success the returned list of PhotoWall entries goes to
 * showPhotoWalls, and on failure a toast may be shown.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import com.zallarix.ccplayer.servicemodules.photowall.models.PhotoWall;
import com.lzy.okcallback.LzyResponse;

import java.util.ArrayList;

import okhttp3.Response;
import okhttp3.Call;

class VisitUserPhotoWallCallback extends com.lzy.okcallback.ApiCallback<LzyResponse<ArrayList<PhotoWall>>> {

    final VisitUserActivity activity;

    VisitUserPhotoWallCallback(VisitUserActivity visitUserActivity) {
        this.activity = visitUserActivity;
    }

    @Override
    public void onSuccess(LzyResponse<ArrayList<PhotoWall>> lzyResponse, Call call, Response response) {
        // The list is passed on unchanged, even when it is null or empty.
        activity.showPhotoWalls(lzyResponse.getData());
    }

    @Override
    public void onFailure(LzyResponse<ArrayList<PhotoWall>> lzyResponse, Call call, Response response) {
        // A failure without a response shows nothing. Otherwise showToast receives response.message().
        if (response != null) {
            activity.showToast(response.message());
        }
    }
}
