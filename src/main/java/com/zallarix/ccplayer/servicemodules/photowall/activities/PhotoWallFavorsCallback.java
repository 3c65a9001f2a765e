/*
 * Receives the favor users of one photo and hands them to PhotoWallFavorsActivity. The photoId
 * given at construction is passed back with the users, so the activity learns which photo they
 * belong to. A failure only calls onLoadFailed.
 */
package com.zallarix.ccplayer.servicemodules.photowall.activities;

import com.zallarix.ccplayer.servicemodules.photowall.models.PwFCWrapper;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.ApiCallback;

import okhttp3.Call;
import okhttp3.Response;

class PhotoWallFavorsCallback extends ApiCallback<LzyResponse<PwFCWrapper>> {
    final PhotoWallFavorsActivity activity;
    final int photoId;

    PhotoWallFavorsCallback(PhotoWallFavorsActivity activity, int photoId) {
        this.activity = activity;
        this.photoId = photoId;
    }

    @Override
    public void onSuccess(LzyResponse<PwFCWrapper> response, Call call, Response response2) {
        activity.onFavorsLoaded(photoId, response.getData().getPwFavorsUsers());
    }

    @Override
    public void onFailure(LzyResponse<PwFCWrapper> response, Call call, Response response2) {
        activity.onLoadFailed();
    }
}
