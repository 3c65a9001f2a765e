/*
 * Handles the reply to a cancel-collection request started by MyShoucangItemClickListener,
 * reaching the activity, row view and position through that listener.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import com.zallarix.widget.util.ToastUtils;
import com.lzy.okcallback.LzyResponse;

import okhttp3.Call;
import okhttp3.Response;

class MyShoucangCancelCallback extends com.lzy.okcallback.ApiCallback<LzyResponse<String>> {
    final MyShoucangItemClickListener listener;

    MyShoucangCancelCallback(MyShoucangItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(LzyResponse<String> response, Call call, Response rawResponse) {
        this.listener.activity.cancelCollection(this.listener.itemView, this.listener.position);
    }

    /**
     * On failure the processing dialog opened by the click is closed here and a failure toast is
     * shown.
     */
    @Override
    public void onFailure(LzyResponse<String> response, Call call, Response rawResponse) {
        this.listener.activity.hideProcessingDialog();
        ToastUtils.showToast("操作失败");
    }
}
