/*
 * Callback for the play-link request: the response body is parsed as JSON into a status code and a
 * playLink string, and then the player receives either the resolved URL or a failure notice.
 * convertSuccessAfter fills code and playLink and onSuccess reads them, so for any response the
 * parse has to run before the dispatch.
 */
package com.zallarix.widget.exoplayer;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import com.zallarix.util.AppLogger;

class PlayLinkCallback extends com.lzy.okgo.b.d {
    final YouXinPlayer player;
    /**
     * Starts empty and is left unchanged when the response has no msg object.
     */
    String playLink = "";
    int code;

    PlayLinkCallback(YouXinPlayer player) {
        this.player = player;
    }


    public void handleSuccess(String s, okhttp3.Call call, Response response) {
        // Only code 200 counts as success. If parsing fails, code keeps its earlier value, which
        // is 0 on a fresh callback, so the failure path is taken.
        if (this.code == 200) {
            this.player.onVideoUrlResolved(this.playLink);
        } else {
            this.player.getLinkFail();
        }

    }

    public void parseLinkResponse(String s, okhttp3.Call call, Response response) {
        try {
            JSONObject jsonObj = new JSONObject(s);
            // optInt yields 0 when the key is missing, which also leads to the failure path.
            this.code = jsonObj.optInt("code");
            JSONObject msgJson = jsonObj.optJSONObject("msg");
            if (msgJson != null) {
                this.playLink = msgJson.optString("playLink", "");
            }
        } catch (JSONException e) {
            // A malformed body is only logged, not rethrown, and handleSuccess still runs
            // afterwards.
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("YouXinPlayer", e);
            }
        }

    }

    @Override
    public void convertSuccessAfter(Object str, okhttp3.Call call, Response response) {
        this.parseLinkResponse((String) str, call, response);
    }

    @Override
    public void onSuccess(Object str, okhttp3.Call call, Response response) {
        this.handleSuccess((String) str, call, response);
    }
}
