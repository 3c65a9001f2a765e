/*
 * Sends user feedback. The base task first uploads any local screenshots to the feedback upload
 * URL and writes each returned path into the matching photoPaths entry. Then sendToServer posts
 * the text fields in one blocking request and reports the server's code through the task's
 * handler. Image uploads carry only the uid and token base params, plus what buildParams adds.
 */
package com.zallarix.util.sendsystem;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.api.ApiUrls;
import com.zallarix.ccplayer.servicemodules.setting.models.FeedbackInfo;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okgo.request.PostRequest;

import java.io.IOException;
import java.util.List;

import okhttp3.Response;

class FeedbackUploadTask extends UploadTask<FeedbackInfo> {

    FeedbackUploadTask(FeedbackInfo target, List<UploadImageItem> items,
            UploadCallback<FeedbackInfo> uploadCallback) {
        super(target, items, uploadCallback);
    }

    @Override
    protected void fillItemParam(int i, FeedbackInfo target,
            UploadImageItem item) {
        // Index i of items maps to index i of photoPaths, so photoPaths needs at least as many
        // entries, in the same order. A shorter list throws here, and run catches that and reports
        // it with index -1.
        target.photoPaths.get(i).setUrl(item.getImagePath());
    }

    @Override
    protected void sendToServer(FeedbackInfo target,
            List<UploadImageItem> items) {
        PostRequest<String> Request = ApiRequests.buildFeedbackRequest(this);
        // Each optional field is added only when non-empty. Content is always sent, and
        // screenshots are sent whenever items is non-null, even if the list is empty.
        if (!TextUtils.isEmpty(target.name)) Request.params("name", target.name);
        if (!TextUtils.isEmpty(target.qq)) Request.params("qq", target.qq);
        if (!TextUtils.isEmpty(target.email)) Request.params("email", target.email);
        if (!TextUtils.isEmpty(target.url)) Request.params("url", target.url);
        if (!TextUtils.isEmpty(target.area)) Request.params("area", target.area);
        if (!TextUtils.isEmpty(target.extra)) Request.params("extra", target.extra);
        if (!TextUtils.isEmpty(target.id)) Request.params("id", target.id);
        if (!TextUtils.isEmpty(target.ip)) Request.params("ip", target.ip);
        if (items != null) Request.params("screenshots",
                target.createSendContent(items));
        Request.params("content", target.content);
        LzyResponse<String> resp = new LzyResponse<String>();
        // If reading or parsing the response fails, resp stays the empty instance created above,
        // and the code check below decides the outcome.
        try {
            Response response = Request.execute();
            String respString = response.body().string();
            LzyResponse<String> parsed = new Gson().fromJson(respString, resp.getClass());
            if (parsed != null) resp = parsed;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        String entity = resp.getData();
        // A non-200 code posts what 2 with arg1 -1, which ResultHandler delivers as a failure
        // because only what 0 means success; null data becomes an empty message.
        if (resp.getCode() != 200) postMessage(2, -1,
                entity == null ? "" : entity);
        else postSuccess(entity);
    }

    @Override
    protected String getUploadUrl() {
        return ApiUrls.getFeedbackUploadUrl();
    }

    @Override
    protected ArrayMap<String, String> getRequestParams() {
        return getBaseParams();
    }

}
