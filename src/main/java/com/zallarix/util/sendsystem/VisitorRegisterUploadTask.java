/*
 * Registers a visitor account with an optional avatar and reports through LoginInfo events of type
 * "all" on EventBus. sendToServer sends the first item's uploaded path, or an empty string when
 * there are no items. On an HTTP success it reads "code" and "Desc"; for code 200 it builds the
 * Account from the "msg" JSON with Gson. Other codes post a null account with that code and Desc.
 * An HTTP failure, IOException or JSONException posts a LoginInfo with no account.
 */
package com.zallarix.util.sendsystem;

import android.support.v4.util.ArrayMap;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.login.result.LoginInfo;
import com.zallarix.ccplayer.servicemodules.me.models.VisitorRegisterInfo;
import com.zallarix.util.AppLogger;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.List;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册账号
 */
class VisitorRegisterUploadTask extends UploadTask<VisitorRegisterInfo> {

    VisitorRegisterUploadTask(VisitorRegisterInfo data, List<UploadImageItem> items, UploadCallback<VisitorRegisterInfo> listener) {
        super(data, items, listener);
    }

    @Override
    protected void fillItemParam(int index, VisitorRegisterInfo visitorRegisterInfo, UploadImageItem item) {
        visitorRegisterInfo.headPath.get(index).setUrl(item.getImagePath());
    }

    @Override
    protected void sendToServer(VisitorRegisterInfo data, List<UploadImageItem> items) {
        try {
            String photo = (items != null && items.size() > 0) ? items.get(0).getImagePath() : "";
            Response resp = ApiRequests.registerVisitorSync(this, data, photo);
            if (resp.isSuccessful()) {
                int code;
                String msg;
                String str = resp.body().string();
                JSONObject jsonObject = new JSONObject(str);
                code = jsonObject.optInt("code");
                msg = jsonObject.optString("Desc");
                if (code == 200) {
                    String info = jsonObject.optString("msg");
                    Account account = new Gson().fromJson(info, Account.class);
                    EventBus.getDefault().post(LoginInfo.createWithType("all", account, code, msg));
                    return;
                }
                EventBus.getDefault().post(LoginInfo.createWithType("all", null, code, msg));
                return;
            }
            // The response is closed explicitly only on this path; the success branch consumes the
            // body through string().
            resp.close();
            EventBus.getDefault().post(LoginInfo.create("all", null));
        } catch (JSONException | IOException e) {
            // Network or JSON errors post a LoginInfo without any code or message.
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("BaseSendToServerTask", e);
            }
            EventBus.getDefault().post(LoginInfo.create("all", null));
        }
    }

    /** The task has no listener: a failed avatar upload is posted as a LoginInfo without an account. */
    @Override
    protected void postMessage(int msgCode, int resultCode, String msg) {
        super.postMessage(msgCode, resultCode, msg);
        EventBus.getDefault().post(LoginInfo.create("all", null));
    }

    @Override
    protected ArrayMap<String, String> getRequestParams() {
        return getBaseParams();
    }
}
