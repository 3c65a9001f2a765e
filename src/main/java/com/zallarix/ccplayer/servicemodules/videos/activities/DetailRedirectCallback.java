/*
 * Handles a bridge request carrying a video JSON object by replacing the current detail screen
 * with a new one built from that object's id, url and collect id.
 */
package com.zallarix.ccplayer.servicemodules.videos.activities;

import com.zallarix.lib.showlargeimage.ImageWebViewBridge;

import org.json.JSONObject;

class DetailRedirectCallback implements ImageWebViewBridge.RequestHandler {
    final VideoDetailActivity activity;

    DetailRedirectCallback(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void request(Object data, ImageWebViewBridge.ResponseCallback onCompleteListener) {
        // Any other payload is ignored, and the response callback is never invoked on either path.
        if (data instanceof JSONObject) {
            JSONObject mVideoBody = (JSONObject) data;
            // Missing keys fall back to 0 for the ints and to an empty string for url.
            activity.sid = mVideoBody.optInt("id");
            activity.url = mVideoBody.optString("url", "");
            activity.mCollectId = mVideoBody.optInt("collectId");
            activity.finish();
            VideoDetailActivity.start(activity, "", activity.sid, "", "", activity.url, activity.mCollectId, "");
        }
    }
}
