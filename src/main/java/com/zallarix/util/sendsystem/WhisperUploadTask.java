/*
 * Sends a private image message. fillItemParam turns the uploaded item into JSON and adds the
 * local file path as "localImagePath". It stores that string as the message and writes it to the
 * whisper's database row, so the saved message keeps both the remote and the local reference.
 * sendToServer makes no request: it checks whether the first item's image path exists on disk and
 * reports through postSuccess with the message, or through postMessage with state 2.
 */
package com.zallarix.util.sendsystem;

import android.support.v4.util.ArrayMap;

import com.zallarix.ccplayer.servicemodules.dao.WhisperDao;
import com.zallarix.ccplayer.servicemodules.session.models.Whisper;
import com.zallarix.lib.storage.FileUtil;
import com.zallarix.util.AppLogger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传图片私信
 */
class WhisperUploadTask extends UploadTask<Whisper> {

    WhisperUploadTask(Whisper data, List<UploadImageItem> items, UploadCallback listener) {
        super(data, items, listener);
    }

    @Override
    protected void fillItemParam(int index, Whisper whisper, UploadImageItem item) {
        JSONObject jsonObject = item.urlToJsonObject();
        try {
            jsonObject.put("localImagePath", item.getFilePath());
        } catch (JSONException e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }
        whisper.message  = jsonObject.toString();
        WhisperDao.updateMessage(whisper.id, whisper.message);
    }

    @Override
    protected void sendToServer(Whisper data, List<UploadImageItem> items) {
        // With an empty item list, neither postSuccess nor postMessage is called, so no result is
        // reported.
        if (items.size() > 0) {
            String path = items.get(0).getImagePath();
            if (!FileUtil.exists(path)) {
                postSuccess(data.message);
            } else {
                postMessage(2, -1, "上传失败！");
            }
        }
    }

    @Override
    protected ArrayMap<String, String> getRequestParams() {
        return getBaseParams();
    }
}
