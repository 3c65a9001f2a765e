/*
 * Network callback that passes the options payload to WTDiscoverFragment.onOptionsLoaded, but only
 * while the fragment is still attached to an activity.
 */
package com.zallarix.ccplayer.servicemodules.me.fragments;

import com.zallarix.ccplayer.servicemodules.discovery.models.WTDiscoverOpt;
import com.lzy.okcallback.LzyResponse;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Discover options for WTDiscoverFragment; a failure keeps the list as it is.
 */
class DiscoverOptCallback extends com.lzy.okcallback.ApiCallback<LzyResponse<WTDiscoverOpt>> {
    final WTDiscoverFragment fragment;

    DiscoverOptCallback(WTDiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(LzyResponse<WTDiscoverOpt> response, Call call, Response rawResponse) {
        // getActivity() is null once the fragment is detached, so a response that arrives after
        // that is dropped instead of being applied to views no longer on screen.
        if (fragment.getActivity() != null) {
            fragment.onOptionsLoaded(response.getData());
        }
    }

    @Override
    public void onFailure(LzyResponse<WTDiscoverOpt> response, Call call, Response rawResponse) {
    }
}
