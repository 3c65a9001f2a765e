/*
 * Callback for one page of the user's themes in MyThemeFragment. loadType is fixed per request, so
 * each response is routed by the way it was asked for.
 */
package com.zallarix.ccplayer.servicemodules.me.fragments;

import com.zallarix.ccplayer.servicemodules.me.models.MyTheme;
import com.zallarix.util.AppInfoUtil;
import com.cyrovel.kxzd.R;
import com.lzy.okcallback.LzyResponse;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Load type 2 (load-more) appends the page; 0 and 1 replace the list.
 */
class MyThemeCallback extends com.lzy.okcallback.ApiCallback<LzyResponse<ArrayList<MyTheme>>> {
    final MyThemeFragment fragment;
    final int loadType;

    MyThemeCallback(MyThemeFragment fragment, int loadType) {
        this.fragment = fragment;
        this.loadType = loadType;
    }

    @Override
    public void onSuccess(LzyResponse<ArrayList<MyTheme>> response, Call call, Response rawResponse) {
        // Any type other than 2, unexpected values included, takes the replace path.
        if (loadType == 2) {
            fragment.appendThemes(response.getData());
        } else {
            fragment.showThemes(response.getData());
        }
    }

    @Override
    public void onFailure(LzyResponse<ArrayList<MyTheme>> response, Call call, Response rawResponse) {
        // Every failure shows the same generic network-error text, whatever the load type, and
        // this callback itself changes no list.
        fragment.showError(AppInfoUtil.getString(R.string.net_error_tips));
    }
}
