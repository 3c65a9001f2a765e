/*
 * Delivers pages of one user's album (listType 1, fetched by requestWallsPage with 20 items per
 * page) to the fragment. It keeps the request type so that refreshes and appended pages are
 * handled differently.
 */
package com.zallarix.ccplayer.servicemodules.photowall.fragments;

import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.zallarix.ccplayer.servicemodules.photowall.models.PhotoWall;
import com.lzy.okcallback.LzyResponse;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

class PhotoRefreshCallback extends com.lzy.okcallback.ApiCallback<LzyResponse<ArrayList<PhotoWall>>> {

    final PhotoWallFragment fragment;

    final int requestType;

    PhotoRefreshCallback(PhotoWallFragment fragment, int requestType) {
        this.fragment = fragment;
        this.requestType = requestType;
    }

    @Override
    public void onCacheSuccess(LzyResponse<ArrayList<PhotoWall>> response, Call call) {
        super.onCacheSuccess(response, call);
        // As with the public wall callback, cached data is used only for the initial load; a
        // failure only ends the refresh or resets the footer, leaving the current list untouched.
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
