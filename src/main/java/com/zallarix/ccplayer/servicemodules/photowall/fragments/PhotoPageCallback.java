/*
 * Delivers pages of the public wall (listType 0, fetched by requestWalls) to the fragment. It
 * passes the request type through so the fragment can tell a refresh from an appended page.
 */
package com.zallarix.ccplayer.servicemodules.photowall.fragments;

import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.zallarix.ccplayer.servicemodules.photowall.models.PhotoWall;
import com.lzy.okcallback.LzyResponse;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

class PhotoPageCallback extends com.lzy.okcallback.ApiCallback<LzyResponse<ArrayList<PhotoWall>>> {

    final PhotoWallFragment fragment;

    final int requestType;

    PhotoPageCallback(PhotoWallFragment fragment, int requestType) {
        this.fragment = fragment;
        this.requestType = requestType;
    }

    @Override
    public void onCacheSuccess(LzyResponse<ArrayList<PhotoWall>> response, Call call) {
        super.onCacheSuccess(response, call);
        // Cached data is shown only for the initial load, giving the list content before the
        // network reply arrives; for other types the cache is ignored and onSuccess supplies the
        // data.
        if (BaseXListViewActivity.isTypeInit(requestType)) {
            fragment.onWallsLoaded(response.getData(), requestType);
        }
    }

    @Override
    public void onFailure(LzyResponse<ArrayList<PhotoWall>> response, Call call, Response netResponse) {
        fragment.onWallsLoadFailed(requestType);
    }

    @Override
    public void onSuccess(LzyResponse<ArrayList<PhotoWall>> response, Call call, Response netResponse) {
        fragment.onWallsLoaded(response.getData(), requestType);
    }

}
