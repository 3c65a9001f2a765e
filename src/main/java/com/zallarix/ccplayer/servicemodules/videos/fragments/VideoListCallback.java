/*
 * Carries one video list request's type and offset and routes its results into VideoFragment:
 * cached data to handleResponse, network data to onVideoListLoaded, failures to onLoadError.
 */
package com.zallarix.ccplayer.servicemodules.videos.fragments;

import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.zallarix.ccplayer.servicemodules.videos.models.YXVideo;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;

import java.util.List;

import okhttp3.Response;
import okhttp3.Call;

class VideoListCallback extends JsonCallback<LzyResponse<List<YXVideo>>> {
    final VideoFragment fragment;
    final int type;
    final int position;

    VideoListCallback(VideoFragment fragment, int type, int position) {
        super();
        this.fragment = fragment;
        this.type = type;
        this.position = position;
    }

    @Override
    public void onCacheSuccess(LzyResponse<List<YXVideo>> response, Call call) {
        super.onCacheSuccess(response, call);
        // Cached data is applied only when BaseXListViewActivity.isTypeInit accepts the request
        // type.
        if (BaseXListViewActivity.isTypeInit(type)) {
            fragment.handleResponse(response);
        }
    }

    @Override
    public void onSuccess(LzyResponse<List<YXVideo>> response, Call call, Response rawResponse) {
        // position, filled by requestVideos from its offset, becomes onVideoListLoaded's type;
        // every request shown uses offset 0, so the list is replaced.
        fragment.onVideoListLoaded(position, response.getData());
    }

    @Override
    public void onFailure(LzyResponse<List<YXVideo>> response, Call call, Response rawResponse) {
        // A null response still reaches onLoadError, with an empty message.
        String desc = response != null ? response.getDesc() : "";
        fragment.onLoadError(desc);
    }
}
