package com.zallarix.ccplayer.servicemodules.community.activities;

import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.SimpleResponse;

import okhttp3.Response;
import okhttp3.Call;

/**
 * Callback for the reply delete started in ReplyDeleteDelegate. Only success updates the page,
 * through handleDelReplySuccess, and a failure changes nothing.
 */
class ReplyDeleteCallback
        extends JsonCallback<SimpleResponse> {
    final ReplyDeleteDelegate deleteDelegate;

    ReplyDeleteCallback(ReplyDeleteDelegate deleteDelegate) {
        super();
        this.deleteDelegate = deleteDelegate;
    }

    @Override
    public void onFailure(SimpleResponse response, Call call, Response httpResponse) {
    }

    @Override
    public void onSuccess(SimpleResponse response, Call call, Response httpResponse) {
        this.deleteDelegate.activity.handleDelReplySuccess();
    }
}
