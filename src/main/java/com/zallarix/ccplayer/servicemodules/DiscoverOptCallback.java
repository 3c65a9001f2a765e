/*
 * Request callback for HomeActivity that sends a successful discover-options reply to the
 * WTDiscoverFragment found in the activity. A failure reaches an empty handler, so nothing changes
 * on screen. The two overrides only forward to the named handlers.
 */
package com.zallarix.ccplayer.servicemodules;

import com.zallarix.ccplayer.servicemodules.discovery.models.WTDiscoverOpt;
import com.zallarix.ccplayer.servicemodules.me.fragments.WTDiscoverFragment;
import com.lzy.okcallback.LzyResponse;

import okhttp3.Response;

class DiscoverOptCallback extends com.lzy.okcallback.ApiCallback<LzyResponse<WTDiscoverOpt>>
{
    final HomeActivity activity;

    DiscoverOptCallback(HomeActivity activity)
    {
        this.activity = activity;
    }

    public void handleFailure(LzyResponse<WTDiscoverOpt> response, okhttp3.Call call, Response res)
    {
    }

    public void handleDiscoverOpt(LzyResponse<WTDiscoverOpt> response, okhttp3.Call call, Response res)
    {
        WTDiscoverFragment fragment = (WTDiscoverFragment) activity.findFragment(WTDiscoverFragment.class);
        // The fragment may not be present, and the loaded options are then dropped.
        if (fragment != null)
        {
            fragment.onOptionsLoaded(response.getData());
        }
    }

    @Override
    public void onFailure(LzyResponse<WTDiscoverOpt> response, okhttp3.Call call, Response res)
    {
        handleFailure(response, call, res);
    }

    @Override
    public void onSuccess(LzyResponse<WTDiscoverOpt> response, okhttp3.Call call, Response res)
    {
        handleDiscoverOpt(response, call, res);
    }
}
