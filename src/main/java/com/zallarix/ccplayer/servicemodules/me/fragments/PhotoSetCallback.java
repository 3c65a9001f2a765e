/*
 * Handles the first-page response of YellowFragment's photo-set grid. Non-empty data goes to
 * onFirstPageLoaded, while an empty or failed result ends the pull-to-refresh indicator here and
 * updates the empty view or the footer.
 */
package com.zallarix.ccplayer.servicemodules.me.fragments;

import com.zallarix.ccplayer.servicemodules.photowall.models.YellowPhotoSet;
import com.zallarix.widget.util.ToastUtils;
import com.lzy.okcallback.LzyResponse;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * First page of photo sets for YellowFragment: replaces the grid; an empty page shows the empty
 * view.
 */
class PhotoSetCallback extends com.lzy.okcallback.ApiCallback<LzyResponse<ArrayList<YellowPhotoSet>>> {
    final YellowFragment fragment;

    PhotoSetCallback(YellowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(LzyResponse<ArrayList<YellowPhotoSet>> response, Call call, Response rawResponse) {
        // A null payload is treated like an empty list, so both show the empty view and never
        // reach onFirstPageLoaded.
        if (response.getData() == null || response.getData().isEmpty()) {
            // The refresh indicator is stopped on each path this callback handles itself.
            fragment.refreshView.onRefreshComplete();
            fragment.showEmptyView("暂无数据");
            fragment.setEmptyViewVisible(android.view.View.VISIBLE);
        } else {
            fragment.onFirstPageLoaded(response);
        }
    }

    @Override
    public void onFailure(LzyResponse<ArrayList<YellowPhotoSet>> response, Call call, Response rawResponse) {
        fragment.refreshView.onRefreshComplete();
        // Footer state 3 is the same value the next-page callback sets when its request fails.
        fragment.updateFooterState(3);
        // The toast shows the HTTP message, so it is skipped when there is no raw response or no
        // activity to show it in.
        if (fragment.getActivity() != null && rawResponse != null) {
            ToastUtils.showToast(fragment.getActivity(), rawResponse.message());
        }
    }
}
