/*
 * Handles a next-page request for YellowFragment. A success appends the returned sets to photoSets
 * and refreshes the grid. A failure sets the footer's error state and toasts the HTTP response
 * message. Both outcomes clear the fragment's loading flag.
 */
package com.zallarix.ccplayer.servicemodules.me.fragments;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.photowall.models.YellowPhotoSet;
import com.zallarix.widget.util.ToastUtils;
import com.lzy.okcallback.LzyResponse;

import java.util.ArrayList;

import okhttp3.Response;

class YellowPhotoCallback extends com.lzy.okcallback.ApiCallback<LzyResponse<ArrayList<YellowPhotoSet>>> {
    final YellowFragment fragment;

    YellowPhotoCallback(YellowFragment fragment) {
        this.fragment = fragment;
    }

    public void onPageFailed(LzyResponse<ArrayList<YellowPhotoSet>> lzyResponse, okhttp3.Call call, Response response) {
        fragment.loading = false;
        fragment.updateFooterState(3);
        ToastUtils.showToast(fragment.getActivity(), response.message());
    }

    public void onPageLoaded(LzyResponse<ArrayList<YellowPhotoSet>> lzyResponse, okhttp3.Call call, Response response) {
        ArrayList<YellowPhotoSet> data = lzyResponse.getData();
        fragment.setEmptyViewVisible(View.GONE);

        fragment.photoSets.addAll(data);
        fragment.adapter.notifyDataSetChanged();
        // Code 2 only resets the footer. The size check below then picks the final state.
        fragment.updateFooterState(2);

        fragment.loading = false;

        // Fewer than 20 sets, for example 7, means the end has been reached. Exactly 20 leaves the
        // footer idle for the next load.
        if (data.size() < 20) {
            fragment.showFooterEnd();

        } else {

            fragment.showFooterIdle();
        }
    }

    @Override
    public void onFailure(LzyResponse<ArrayList<YellowPhotoSet>> lzyResponse, okhttp3.Call call, Response response) {
        onPageFailed(lzyResponse, call, response);
    }

    @Override
    public void onSuccess(LzyResponse<ArrayList<YellowPhotoSet>> lzyResponse, okhttp3.Call call, Response response) {
        onPageLoaded(lzyResponse, call, response);
    }
}
