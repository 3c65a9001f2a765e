/*
 * Creates a post or a comment from content and uploaded images. fillItemParam writes each uploaded
 * path into the PicUrl at the same index in the post's picture list. sendToServer first replaces
 * each item's HTML key in the content with that image's file name. It then picks the request
 * builder from the post type, adds content, mentioned users, send key, doc type and the pictures
 * JSON, and runs the request. A server code of 200 or 32001 counts as success; any other code, or
 * a thrown exception, goes to postMessage with state 2.
 */
package com.zallarix.util.sendsystem;

import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.api.ApiUrls;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.community.TiebaControlUtil;
import com.zallarix.ccplayer.servicemodules.community.models.Post;
import com.zallarix.util.AppLogger;
import com.lzy.okgo.request.PostRequest;

import java.util.List;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * 创建帖子
 */
class PostUploadTask extends UploadTask<Post> {

    PostUploadTask(Post data, List<UploadImageItem> items, UploadCallback<Post> listener) {
        super(data, items, listener);
    }

    /**
     * Changes the post content in place. Each item's HTML key, as a string, is replaced at every
     * occurrence with the last path segment minus its extension. For example, the path
     * "a/img/ab12.jpg" with key 7 turns every "7" in the content into "ab12". Items with an empty
     * path are skipped.
     */
    private void replaceHtmlKeys(Post data, List<UploadImageItem> items) {
        if (data == null || items == null) {
            return;
        }
        for (UploadImageItem item : items) {
            String url = item.getImagePath();
            if (!TextUtils.isEmpty(url)) {
                String imageId = url.substring(url.lastIndexOf('/') + 1);
                // A name with no '.' is kept whole.
                int dotIndex = imageId.lastIndexOf('.');
                if (dotIndex >= 0) {
                    imageId = imageId.substring(0, dotIndex);
                }
                String htmlKey = String.valueOf(item.getHtmlKey());
                String content = data.getContent().replace(htmlKey, imageId);
                data.setContent(content);
            }
        }
    }

    /**
     * Passes state, code and text to the handler as what, arg1 and obj. State 1 is always logged
     * as is; any other state is logged only when logging is enabled, prefixed as a creation
     * failure.
     */
    @Override
    protected void postMessage(int state, int code, String msg) {
        if (state == 1) {
            AppLogger.logInfo("BaseSendToServerTask", msg);
        } else {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logInfo("BaseSendToServerTask", "创建失败 " + msg);
            }
        }
        Message message = Message.obtain();
        message.what = state;
        message.arg1 = code;
        message.obj = msg;
        handler.sendMessage(message);
    }

    @Override
    protected void fillItemParam(int index, Post messageItem, UploadImageItem item) {
        ((PicUrl) messageItem.getPictures().get(index)).setUrl(item.getImagePath());
    }

    @Override
    protected void sendToServer(Post data, List<UploadImageItem> items) {
        replaceHtmlKeys(data, items);
        PostRequest<String> request;
        // Type 1 builds a new post and type 2 a comment; any other type returns without sending a
        // request and without reporting a result.
        if (data.getType() == 1) {
            request = ApiRequests.buildNewPostRequest(this, data);
        } else if (data.getType() == 2) {
            request = ApiRequests.buildCommentPostRequest(this, data);
        } else {
            return;
        }

        String imageUrls = UploadImageItem.urlsToJsonString(items);
        // This sentinel stays when an exception is thrown before "code" is read, so the result
        // falls to the failure branch with this code and an empty message.
        int code = -1000000;
        String msg;
        try {
            request.params("content", data.getContent())
                    .params("atUid", TiebaControlUtil.getAtUserString(data.getAtUsers()))
                    .params("key", data.getSendKey())
                    .params("docType", data.getDocType())
                    .params("pictures", imageUrls);
            Response response = request.execute();
            String jsonString = response.body().string();
            JSONObject jsonObject = new JSONObject(jsonString);
            code = jsonObject.optInt("code");
            msg = jsonObject.optString("Desc", "");
            String message = jsonObject.optString("msg", "");
            // 只有 1301 时使用 Desc，其余使用 msg
            if (code != 1301) {
                msg = message;
            }
        } catch (Exception e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("BaseSendToServerTask", e);
            }
            msg = "";
        }
        // 32001 is handled exactly like 200, and the chosen message goes to postSuccess.
        if (code == 200 || code == 32001) {
            postSuccess(msg);
        } else {
            postMessage(2, code, msg);
        }
    }

    @Override
    protected String getUploadUrl() {
        return ApiUrls.getPostUploadUrl();
    }

    @Override
    protected ArrayMap<String, String> getRequestParams() {
        return getBaseParams();
    }
}
