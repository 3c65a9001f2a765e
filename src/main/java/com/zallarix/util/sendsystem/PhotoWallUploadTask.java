/*
 * Sends a photo-wall entry to the server. fillItemParam ignores the index and stores the item's
 * uploaded image path on the PhotoWall model. sendToServer then runs the request built from the
 * model and the items on the calling thread. The reply's "msg" text goes to postSuccess, or to
 * postMessage with state 2 and code -1 when the HTTP status is not successful or any step throws.
 */
package com.zallarix.util.sendsystem;

import android.support.v4.util.ArrayMap;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.servicemodules.photowall.models.PhotoWall;
import com.zallarix.util.AppLogger;

import java.util.List;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * 上传个人相册
 */
class PhotoWallUploadTask extends UploadTask<PhotoWall> {

    PhotoWallUploadTask(PhotoWall data, List<UploadImageItem> items, UploadCallback listener) {
        super(data, items, listener);
    }

    @Override
    protected void fillItemParam(int index, PhotoWall messageItem, UploadImageItem item) {
        messageItem.setUrl(item.getImagePath());
    }

    @Override
    protected void sendToServer(PhotoWall data, List<UploadImageItem> items) {
        try {
            Response response = ApiRequests.buildPhotoWallRequest(data, items).execute();
            // The body is parsed as JSON before the status is checked, so a non-JSON error body
            // ends in the catch below rather than in the status branch, with the exception's
            // message as the text.
            String content = response.body().string();
            JSONObject jsonObject = new JSONObject(content);
            String msg = jsonObject.optString("msg");
            if (!response.isSuccessful()) {
                postMessage(2, -1, msg);
                return;
            }
            postSuccess(msg);
        } catch (Exception e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("SendPhotoWallToServerTask", e);
            }
            postMessage(2, -1, e.getMessage());
        }
    }

    @Override
    protected ArrayMap<String, String> getRequestParams() {
        return getBaseParams();
    }
}
