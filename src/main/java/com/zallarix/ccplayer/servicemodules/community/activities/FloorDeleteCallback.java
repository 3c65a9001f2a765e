/*
 * Receives the result of a comment delete request and hands it to the activity reached through the
 * click listener's menuListener. The success and failure paths each call their own handler, and
 * both pass along the pcId this callback was built with.
 */
package com.zallarix.ccplayer.servicemodules.community.activities;

import com.zallarix.ccplayer.servicemodules.community.models.DeleteCommentModel;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;

import okhttp3.Response;
import okhttp3.Call;

class FloorDeleteCallback
        extends JsonCallback<LzyResponse<DeleteCommentModel>> {
    final FloorDeleteClickListener clickListener;
    /**
     * Passed unchanged to both handlers, so each response stays tied to the pcId it was created
     * for.
     */
    final int pcId;

    FloorDeleteCallback(FloorDeleteClickListener clickListener, int pcId) {
        super();
        this.clickListener = clickListener;
        this.pcId = pcId;
    }

    @Override
    public void onFailure(LzyResponse<DeleteCommentModel> response, Call call, Response httpResponse) {
        this.clickListener.menuListener.activity.handleDelCommentFail(response, this.pcId);
    }

    @Override
    public void onSuccess(LzyResponse<DeleteCommentModel> response, Call call, Response httpResponse) {
        this.clickListener.menuListener.activity.handleDelCommentSuccess(response, this.pcId);
    }
}
