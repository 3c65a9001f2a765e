/*
 * Callback for reloading a photo wall. On success the returned wall is passed to setupPhotoWall,
 * and on failure only onLoadMoreDone is called.
 */
package com.zallarix.ccplayer.servicemodules.photowall.customviews;

import com.zallarix.ccplayer.servicemodules.photowall.models.PhotoWall;
import com.lzy.okcallback.LzyResponse;

import okhttp3.Call;
import okhttp3.Response;

class PhotoWallCallback extends com.lzy.okcallback.ApiCallback<LzyResponse<PhotoWall>> {
    final PhotoDetailView view;

    PhotoWallCallback(PhotoDetailView view) {
        this.view = view;
    }

    @Override
    public void onSuccess(LzyResponse<PhotoWall> response, Call call, Response rawResponse) {
        // The fresh wall replaces the shown comments and favors.
        view.setupPhotoWall(response.getData());
    }

    @Override
    public void onFailure(LzyResponse<PhotoWall> response, Call call, Response rawResponse) {
        // The shown wall is left unchanged on failure.
        view.onLoadMoreDone();
    }
}
