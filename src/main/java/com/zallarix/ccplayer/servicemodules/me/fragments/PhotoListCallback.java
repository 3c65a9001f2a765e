/*
 * Answers the request made for one tapped photo set in YellowFragment. photoSetId is carried over
 * from the tap, so the response is paired with its set when the viewer opens.
 */
package com.zallarix.ccplayer.servicemodules.me.fragments;

import com.zallarix.ccplayer.servicemodules.photowall.models.PhotoList;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;
import com.lzy.okcallback.LzyResponse;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The photos of the tapped set: opens the viewer for that set.
 */
class PhotoListCallback extends com.lzy.okcallback.ApiCallback<LzyResponse<PhotoList>> {
    final YellowFragment fragment;
    final int photoSetId;

    PhotoListCallback(YellowFragment fragment, int photoSetId) {
        this.fragment = fragment;
        this.photoSetId = photoSetId;
    }

    @Override
    public void onSuccess(LzyResponse<PhotoList> response, Call call, Response rawResponse) {
        // A response that arrives after the fragment has left its activity is dropped, since there
        // is nothing to start the viewer from.
        if (fragment.getActivity() != null) {
            fragment.openBrowser(photoSetId, response.getData());
        }
    }

    @Override
    public void onFailure(LzyResponse<PhotoList> response, Call call, Response rawResponse) {
        // The processing dialog is closed on failure, before the network-error toast; on success
        // this callback does not close it.
        fragment.hideProcessingDialog();
        ToastUtils.showToast(AppInfoUtil.getString(R.string.net_error_tips));
    }
}
