/*
 * Submits a report with optional pictures. fillItemParam stores each uploaded path on the
 * photoPaths entry at the same index. sendToServer posts type, target id and reason. It adds touid
 * only when nonzero, content only when non-empty, and pictures whenever an item list is given,
 * then runs the request. Success needs a response whose JSON code is 200. An IOException, an
 * unreadable body or any other code calls postMessage with state 2, code -1 and whatever msg was
 * read.
 */
package com.zallarix.util.sendsystem;

import android.support.v4.util.ArrayMap;

import com.zallarix.ccplayer.api.ApiUrls;
import com.zallarix.ccplayer.servicemodules.setting.models.ReportInfo;
import com.zallarix.util.AppLogger;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.PostRequest;

import java.io.IOException;
import java.util.List;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * 举报
 */
class ReportUploadTask extends UploadTask<ReportInfo> {

    ReportUploadTask(ReportInfo data, List<UploadImageItem> items, UploadCallback<ReportInfo> listener) {
        super(data, items, listener);
    }

    @Override
    protected void fillItemParam(int index, ReportInfo reportInfo, UploadImageItem item) {
        reportInfo.photoPaths.get(index).setUrl(item.getImagePath());
    }

    @Override
    protected void sendToServer(ReportInfo data, List<UploadImageItem> items) {
        // tag(this) ties the request to this task, and NO_CACHE sends every submit to the network
        // instead of answering from a cached reply.
        PostRequest<String> request = OkGo.<String>post(ApiUrls.getReportUrl())
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .params("type", data.type)
                .params("toid", data.toid)
                .params("reason", data.reason);
        if (data.touid.intValue() != 0) {
            request.params("touid", data.touid.intValue());
        }
        if (!data.contents.isEmpty()) {
            request.params("content", data.contents);
        }
        if (items != null) {
            request.params("pictures", data.createSendContent(items));
        }
        Response response = null;
        try {
            response = request.execute();
        } catch (IOException e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("BaseSendToServerTask", e);
            }
        }
        String msg = "";
        // This default is kept when the body has no "code" or cannot be parsed; it never equals
        // 200, so it forces the failure branch.
        int code = -1000000;
        if (response != null) {
            try {
                String body = response.body().string();
                JSONObject jsonObject = new JSONObject(body);
                msg = jsonObject.optString("msg", "");
                code = jsonObject.optInt("code", -1000000);
            } catch (Exception e) {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logWarnWithTrace("BaseSendToServerTask", e);
                }
            }
        }
        if (response != null && code == 200) {
            postSuccess(msg);
        } else {
            postMessage(2, -1, msg);
        }
    }

    @Override
    protected String getUploadUrl() {
        return ApiUrls.getReportUploadUrl();
    }

    @Override
    protected ArrayMap<String, String> getRequestParams() {
        return getBaseParams();
    }
}
