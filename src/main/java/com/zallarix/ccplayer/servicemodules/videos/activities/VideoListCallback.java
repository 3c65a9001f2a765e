/*
 * Carries one VideoListActivity request's type and page, and forwards the JSON response: cached
 * data goes to setVideos, a network success to onVideosLoaded, and a failure to showError.
 */
package com.zallarix.ccplayer.servicemodules.videos.activities;

import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.zallarix.ccplayer.servicemodules.home.models.RecommendData;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

class VideoListCallback extends JsonCallback<LzyResponse<List<RecommendData>>> {
    final VideoListActivity activity;
    final int requestType;
    final int page;

    VideoListCallback(VideoListActivity activity, int requestType,int page) {
        this.activity = activity;
        this.requestType = requestType;
        this.page = page;
    }

    @Override
    public void onCacheSuccess(LzyResponse<List<RecommendData>> response, Call call) {
        super.onCacheSuccess(response, call);
        // Cached results are applied only when BaseXListViewActivity.isTypeInit accepts the
        // request type.
        if (BaseXListViewActivity.isTypeInit(requestType)) {
            activity.setVideos(response.getData());
        }
    }

    @Override
    public void onFailure(LzyResponse<List<RecommendData>> response, Call call, Response httpResponse) {
        // A null response is still reported, with an empty description, so the refresh indicator
        // and loading view are still cleared.
        activity.showError(response != null ? response.getDesc() : "");
    }

    @Override
    public void onSuccess(LzyResponse<List<RecommendData>> response, Call call, Response httpResponse) {
        // Passes page rather than requestType, so first-page loads (page 0) replace the list and
        // next pages (page 1) are appended.
        activity.onVideosLoaded(page, response.getData());
    }
}
