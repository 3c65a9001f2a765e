/*
 * Keeps CommonData's store of unsent comments in step with a request that posts one comment. If
 * there is no network before the request starts, the comment is queued under its trends id. On
 * success it leaves the queue and takes the server's id and time. On failure, a deleted or missing
 * trends is reported to the fragment, and a failure with no response object queues the comment
 * again.
 */
package com.zallarix.ccplayer.servicemodules.trends.fragments;

import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.trends.models.ResponseAddATrendsComment;
import com.zallarix.ccplayer.servicemodules.trends.models.TrendsComment;
import com.zallarix.lib.network.api.NetworkState;
import com.zallarix.widget.util.ToastUtils;
import com.lzy.okcallback.LzyResponse;

class AddCommentCallback extends com.lzy.okcallback.ApiCallback<LzyResponse<ResponseAddATrendsComment>> {
    final BaseGameHubRefreshListViewFragment fragment;
    final TrendsComment comment;

    AddCommentCallback(BaseGameHubRefreshListViewFragment fragment, TrendsComment comment) {
        this.fragment = fragment;
        this.comment = comment;
    }

    @Override
    public void onBefore(com.lzy.okgo.e.b request) {
        super.onBefore(request);
        if (!NetworkState.isConnected()) {
            // Queued before sending so the comment is kept if the request never gets through; a
            // later success removes it again.
            CommonData.getInstance().addComment(comment, comment.getTrendsId());
        }
    }

    @Override
    public void onSuccess(LzyResponse<ResponseAddATrendsComment> response, okhttp3.Call call, okhttp3.Response response1) {
        // Runs before setId, so the store is given the id the comment had while pending, not the
        // server's new one.
        CommonData.getInstance().removeComment(comment, comment.getId());// 先移除
        comment.setId(response.getData().getCommnetId());
        comment.setTime(response.getData().getCreateTime());
    }

    @Override
    public void onFailure(LzyResponse<ResponseAddATrendsComment> response, okhttp3.Call call, okhttp3.Response response1) {
        // A null response gives an empty description, which matches neither message below.
        String desc = response != null ? response.getDesc() : "";
        // These are the server's "data deleted" and "data does not exist" messages; the fragment
        // then drops the comment because its trends is gone.
        if ("该数据已删除".equals(desc)||"该数据不存在".equals(desc)) {
            ToastUtils.showHubToast(desc);
            fragment.onCommentTrendsDeleted(comment);
        }
        // Only a failure with no response object queues the comment for retry; a failure that
        // carries a body does not.
        if (response == null) {
            CommonData.getInstance().addComment(comment, comment.getTrendsId());
        }
    }


}
