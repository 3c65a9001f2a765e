package com.zallarix.ccplayer.servicemodules.community.activities;

import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.SimpleResponse;

import okhttp3.Response;
import okhttp3.Call;

/**
 * Callback for the reply delete started in $7. Only success updates the page, through
 * handleDelReplySuccess, and a failure changes nothing.
 */
class WebSubjectArticleActivity$7$1
        extends JsonCallback<SimpleResponse> {
    final WebSubjectArticleActivity$7 this$1;

    WebSubjectArticleActivity$7$1(WebSubjectArticleActivity$7 deleteDelegate) {
        super();
        this.this$1 = deleteDelegate;
    }

    @Override
    public void onFailure(SimpleResponse response, Call call, Response httpResponse) {
    }

    @Override
    public void onSuccess(SimpleResponse response, Call call, Response httpResponse) {
        this.this$1.this$0.handleDelReplySuccess();
    }
}
