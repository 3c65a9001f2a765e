/*
 * Callback for a voice upload: on a result it reads the url field from the JSON body and passes it
 * to onVoiceUploaded, while a null result, a parse failure or an error calls retryWhisper for the
 * same whisper.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import com.zallarix.ccplayer.api.ApiResult;
import com.zallarix.ccplayer.api.ResponseCallback;
import com.zallarix.ccplayer.servicemodules.session.models.Whisper;
import com.zallarix.util.AppLogger;

import org.json.JSONObject;

class WhisperDownloadCallback extends ResponseCallback {
    final BaseWhisperActivity activity;
    final Whisper whisper;

    WhisperDownloadCallback(BaseWhisperActivity activity, Whisper whisper) {
        this.activity = activity;
        this.whisper = whisper;
    }

    @Override
    public void onFinish(ApiResult t) {
        if (t == null) {
            activity.retryWhisper(whisper);
        } else {
            try {
                JSONObject json = new JSONObject(t.getBody());
                // optString does not throw when url is missing, so such a body still reaches
                // onVoiceUploaded; only invalid JSON or an exception from onVoiceUploaded lands in
                // the catch and retries.
                String url = json.optString("url");
                activity.onVoiceUploaded(whisper, url);
            } catch (Exception e) {
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logDebug(BaseWhisperActivity.TAG, e);
                }
                activity.retryWhisper(whisper);
            }
        }
    }

    @Override
    public void onProgress(com.lzy.okserver.c.a info) {

    }

    @Override
    public void onError(com.lzy.okserver.c.a info, String state, Exception exception) {
        activity.retryWhisper(whisper);
    }
}
