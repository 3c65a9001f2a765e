package com.zallarix.ccplayer.servicemodules.community.activities;

import com.zallarix.ccplayer.servicemodules.community.models.DeleteCommentModel;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;

import okhttp3.Response;
import okhttp3.Call;

/**
 * Callback for a floor delete. pcId is captured when the request starts, so both outcomes name the
 * floor that was targeted even if the list changes meanwhile.
 */
class WebSubjectArticleActivity$8$1$1
        extends JsonCallback<LzyResponse<DeleteCommentModel>> {
    final WebSubjectArticleActivity$8$1 this$2;
    final int val$pcId;

    WebSubjectArticleActivity$8$1$1(WebSubjectArticleActivity$8$1 clickListener, int pcId) {
        super();
        this.this$2 = clickListener;
        this.val$pcId = pcId;
    }

    @Override
    public void onFailure(LzyResponse<DeleteCommentModel> response, Call call, Response httpResponse) {
        this.this$2.this$1.this$0.handleDelCommentFail(response, this.val$pcId);
    }

    @Override
    public void onSuccess(LzyResponse<DeleteCommentModel> response, Call call, Response httpResponse) {
        this.this$2.this$1.this$0.handleDelCommentSuccess(response, this.val$pcId);
    }
}
