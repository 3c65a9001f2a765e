/*
 * Receives the collection list request for MyShoucangActivity. A refresh replaces the shown list
 * through onCollectionsLoaded, any other load type appends, and failures report a message through
 * onLoadFailed.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.zallarix.ccplayer.servicemodules.me.models.MyCollection;
import com.zallarix.util.AppInfoUtil;
import com.cyrovel.kxzd.R;
import com.lzy.okcallback.LzyResponse;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

class MyShoucangListCallback extends com.lzy.okcallback.ApiCallback<LzyResponse<ArrayList<MyCollection>>> {
    final MyShoucangActivity activity;
    final int type;

    MyShoucangListCallback(MyShoucangActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onSuccess(LzyResponse<ArrayList<MyCollection>> response, Call call, Response rawResponse) {
        // Non-refresh loads swap a null data list for an empty one so appendCollections always
        // gets a list; the refresh path passes getData() as it is, null included.
        if (!BaseXListViewActivity.isTypeRefresh(this.type)) {
            ArrayList<MyCollection> data = response.getData();
            this.activity.appendCollections(data != null ? data : new ArrayList<MyCollection>());
        } else {
            this.activity.onCollectionsLoaded(response.getData());
        }
    }

    @Override
    public void onFailure(LzyResponse<ArrayList<MyCollection>> response, Call call, Response rawResponse) {
        // With a raw response, its body text replaces this default message; with none, or when
        // reading throws IOException, the default stays.
        String msg = AppInfoUtil.getString(R.string.net_error_tips);
        if (rawResponse != null) {
            try {
                msg = rawResponse.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        this.activity.onLoadFailed(msg);
    }
}
