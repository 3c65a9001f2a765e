/*
 * Builds multipart POST uploads to the API server and turns each reply into an ApiResult. execute
 * runs a request on the calling thread and reads the reply once. It takes the code from the
 * reply's JSON when the body parses, else from the HTTP status, and forces -1 on any HTTP failure
 * or exception. uploadFile and uploadBytes block their caller and return null when there is
 * nothing to send. uploadVoice runs the same execute on a worker thread and reports through the
 * callback on the main thread.
 */
package com.zallarix.ccplayer.api;

import android.os.Handler;
import android.os.Looper;

import com.zallarix.ccplayer.servicemodules.session.models.Whisper;
import com.lzy.okgo.request.PostRequest;

import org.json.JSONObject;

import java.io.File;
import java.util.Map;

import okhttp3.Response;

/**
 * 文件上传：图片（文件或字节）同步上传，语音异步上传。结果是 ApiResult。
 */
public class ApiResponse {

    /**
     * Bound to the main looper, so uploadVoice's callbacks reach the UI thread whichever thread
     * finished the upload.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Sends the request on this thread; code is the reply's code (else the HTTP status), -1 on failure. */
    static ApiResult execute(PostRequest<String> request) {
        // try-with-resources closes the response on every path, including a body that fails to
        // read.
        try (Response response = request.execute()) {
            String body = response.body().string();
            int code = response.code();
            String message = response.message();
            try {
                JSONObject json = new JSONObject(body);
                // The JSON fields override the HTTP values: HTTP 200 with {"code":0,"msg":"ok"}
                // gives code 0 and message "ok". "Desc" wins over "msg" when both are present.
                code = json.optInt("code", code);
                message = json.optString("Desc", json.optString("msg", message));
            } catch (Exception notJson) {
                // the HTTP status stands
            }
            // An HTTP failure beats the body's code: a 500 carrying {"code":0} still yields -1.
            if (!response.isSuccessful()) code = -1;
            return new ApiResult(code, body, message);
        } catch (Exception e) {
            // String.valueOf turns a missing exception message into the text "null", never a null
            // message.
            return new ApiResult(-1, null, String.valueOf(e.getMessage()));
        }
    }

    /**
     * Every map entry becomes a form field, so data must not be null or entrySet throws.
     */
    private static PostRequest<String> uploadRequest(String url, Map<String, String> data) {
        PostRequest<String> request = ApiRequests.post(null, url);
        for (Map.Entry<String, String> e : data.entrySet()) request.params(e.getKey(), e.getValue());
        return request;
    }

    public static ApiResult uploadFile(String url, Map<String, String> data, String formName, File file) {
        // A missing file or a directory gives null instead of an ApiResult, so callers must check
        // for null before reading the code.
        if (file == null || !file.isFile()) return null;
        return execute(uploadRequest(url, data).params(formName, file));
    }

    public static ApiResult uploadBytes(String url, Map<String, String> data, String formName, String fileName,
                                        byte[] bytes) {
        if (bytes == null) return null;
        return execute(uploadRequest(url, data).params(formName, bytes, fileName));
    }

    /** 上传语音文件；回复是 {url}。回调在主线程。 */
    public static void uploadVoice(final Whisper.VoiceMsg voice, final ResponseCallback callback) {
        final com.lzy.okserver.c.a info = new com.lzy.okserver.c.a(ApiUrls.api("/upload/voice"));
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(voice.getVoicePath());
                // execute blocks on this worker thread; the form carries the duration and the
                // voice file.
                final ApiResult result = execute(ApiRequests.post(null, info.getUrl())
                        .params("duration", voice.getDuration()).params("file", file));
                // Progress is set to 1 once the request ends, whether it succeeded or not.
                info.setProgress(1f);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only -1 counts as an error. A reply whose body code signals failure
                        // still reaches onFinish, where the caller must check getCode.
                        if (result.getCode() == -1) {
                            callback.onError(info, "error", new java.io.IOException(result.getMessage()));
                        } else {
                            // onProgress comes before onFinish, both in the same main-thread task.
                            callback.onProgress(info);
                            callback.onFinish(result);
                        }
                    }
                });
            }
        }, "voice-upload").start();
    }
}
