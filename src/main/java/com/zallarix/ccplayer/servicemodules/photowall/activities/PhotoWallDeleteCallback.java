/*
 * Handles the server reply to a photo wall delete request. convertSuccess runs first, on the raw
 * response, and removes the local cached row for photoId when the HTTP status is successful.
 * onSuccess or onFailure then reports back to the detail activity through the listener that
 * created this callback.
 */
package com.zallarix.ccplayer.servicemodules.photowall.activities;

import com.zallarix.ccplayer.servicemodules.dao.PhotoWallDao;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.ApiCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

class PhotoWallDeleteCallback extends ApiCallback<LzyResponse<String>> {
    final PhotoWallDeleteClickListener listener;
    final int photoId;

    PhotoWallDeleteCallback(PhotoWallDeleteClickListener listener, int photoId) {
        this.listener = listener;
        this.photoId = photoId;
    }

    @Override
    public LzyResponse<String> convertSuccess(Response response) throws JSONException {
        //删除本地缓存
        if (response.isSuccessful()) {
            PhotoWallDao.deleteById(photoId);
        }
        return super.convertSuccess(response);
    }

    @Override
    public void onFailure(LzyResponse<String> response, Call call, Response response2) {
        // The failure path shows the message carried in the response data and hides the processing
        // dialog that the click listener opened.
        listener.activity.showToast(response.getData());
        listener.activity.hideProcessingDialog();
    }

    @Override
    public void onSuccess(LzyResponse<String> response, Call call, Response response2) {
        listener.activity.onDeleteSuccess();
    }
}
