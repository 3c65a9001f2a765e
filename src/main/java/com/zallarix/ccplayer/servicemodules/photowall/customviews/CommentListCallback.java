/*
 * Callback for a comment list request: on success the comments inside the response data go to
 * updateComments on the detail view, and on failure only onRefreshDone is called.
 */
package com.zallarix.ccplayer.servicemodules.photowall.customviews;

import com.zallarix.ccplayer.servicemodules.photowall.models.PwCommentWraper;
import com.lzy.okcallback.LzyResponse;

import okhttp3.Call;
import okhttp3.Response;

class CommentListCallback extends com.lzy.okcallback.ApiCallback<LzyResponse<PwCommentWraper>> {
    final PhotoDetailView view;

    CommentListCallback(PhotoDetailView view) {
        this.view = view;
    }

    @Override
    public void onSuccess(LzyResponse<PwCommentWraper> response, Call call, Response rawResponse) {
        view.updateComments(response.getData().getComments());
    }

    @Override
    public void onFailure(LzyResponse<PwCommentWraper> response, Call call, Response rawResponse) {
        view.onRefreshDone();
    }
}
