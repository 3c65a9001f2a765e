/*
 * Feeds a user's photo wall list into the detail activity held since construction. The data list
 * of a successful reply goes to appendWalls, and a failure calls onLoadFailed with no retry here.
 */
package com.zallarix.ccplayer.servicemodules.photowall.activities;

import com.zallarix.ccplayer.servicemodules.photowall.models.PhotoWall;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.ApiCallback;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

class UserWallsCallback  extends ApiCallback<LzyResponse<ArrayList<PhotoWall>>> {
    final PhotoWallDetailActivity activity;

    UserWallsCallback(PhotoWallDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(LzyResponse<ArrayList<PhotoWall>> response, Call call, Response response2) {
        activity.appendWalls(response.getData());
    }

    @Override
    public void onFailure(LzyResponse<ArrayList<PhotoWall>> response, Call call, Response response2) {
        activity.onLoadFailed();
    }
}
