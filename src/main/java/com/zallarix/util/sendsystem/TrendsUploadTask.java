/*
 * Publishes a trends entry and reports the outcome only as TrendsUpdateEvent posts on EventBus.
 * fillItemParam writes each uploaded path into the PicUrl at the same index. sendToServer sends
 * uid and token from the base params, plus type, access, send key, an empty title and the content
 * built from the items. On code 200 the local row with the draft's id is deleted and replaced by a
 * Trends built from the reply's "msg" object, which is saved and carried in a success event. Other
 * codes put the parsed response into a failure event.
 */
package com.zallarix.util.sendsystem;

import android.support.v4.util.ArrayMap;

import com.zallarix.ccplayer.api.ApiUrls;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.dao.TrendsDao;
import com.zallarix.ccplayer.servicemodules.trends.eventbuses.TrendsUpdateEvent;
import com.zallarix.ccplayer.servicemodules.trends.models.Trends;
import com.zallarix.util.AppLogger;
import com.google.gson.Gson;
import com.lzy.okcallback.SimpleResponse;
import com.lzy.okgo.OkGo;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.List;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * 动态广播
 */
class TrendsUploadTask extends UploadTask<Trends> {

    TrendsUploadTask(Trends data, List<UploadImageItem> items, UploadCallback<Trends> listener) {
        super(data, items, listener);
    }

    @Override
    protected void fillItemParam(int index, Trends messageItem, UploadImageItem item) {
        ((PicUrl) messageItem.getPictures().get(index)).setUrl(item.getImagePath());
    }

    @Override
    protected void sendToServer(Trends data, List<UploadImageItem> items) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo("BaseSendToServerTask", "开始调用创建接口 " + data.getSendKey());
        }

        // This task reports only through EventBus. An IOException posts no
        // event, so observers hear nothing.
        try {
            Response response = OkGo.<String>post(ApiUrls.getTrendsCreateUrl())
                    .params("uid", getBaseParams().get("uid"))
                    .params("token", getBaseParams().get("token"))
                    .params("type", String.valueOf(data.getTrendsType()))
                    .params("title", "")
                    .params("dynamic", data.createSendContent(items))
                    .params("access", String.valueOf(data.getAccess()))
                    .params("key", data.getSendKey())
                    .execute();
            if (response == null) {
                EventBus.getDefault().post(TrendsUpdateEvent.create(false, data, null, null));
                return;
            }
            String text = response.body().string();
            Gson gson = new Gson();
            try {
                SimpleResponse dataResponse = gson.fromJson(text, SimpleResponse.class);
                // Gson is used only for the code; the same text is parsed again with JSONObject so
                // that "msg" can be taken as a raw object.
                if (dataResponse.getCode() == 200) {
                    // The delete runs before the save, so if the new Trends cannot be built or
                    // saved, the catch posts a failure event after the draft row is already gone.
                    TrendsDao.deleteById(data.getId());
                    JSONObject jsonObject = new JSONObject(text);
                    JSONObject msgObject = jsonObject.optJSONObject("msg");
                    // A missing or non-object "msg" gives the Trends constructor an empty string.
                    String msg = msgObject == null ? "" : msgObject.toString();
                    Trends trends = new Trends(msg);
                    TrendsDao.saveTrends(trends);
                    EventBus.getDefault().post(TrendsUpdateEvent.create(true, data, trends, null));
                } else {
                    EventBus.getDefault().post(TrendsUpdateEvent.create(false, data, null, dataResponse));
                }
            } catch (Exception e) {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logWarnWithTrace("BaseSendToServerTask", e);
                }
                EventBus.getDefault().post(TrendsUpdateEvent.create(false, data, null, null));
            }
        } catch (IOException e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("BaseSendToServerTask", e);
            }
        }
    }

    @Override
    protected ArrayMap<String, String> getRequestParams() {
        return getBaseParams();
    }

}
