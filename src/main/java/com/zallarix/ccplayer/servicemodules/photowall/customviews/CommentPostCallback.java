/*
 * Callback for posting one comment that is already shown in the list. While the reply is parsed, a
 * success flag in the body copies the server's id and time into the same PwComment object and sets
 * its state to 1, so the shown row changes in place. On success only showCommentSuccess is called.
 */
package com.zallarix.ccplayer.servicemodules.photowall.customviews;

import com.zallarix.ccplayer.servicemodules.photowall.models.PwComment;
import com.zallarix.ccplayer.servicemodules.photowall.models.PwFCWrapper;
import com.lzy.okcallback.LzyResponse;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

class CommentPostCallback extends com.lzy.okcallback.ApiCallback<LzyResponse<PwFCWrapper>> {
    final PhotoDetailView view;
    final PwComment comment;

    CommentPostCallback(PhotoDetailView view, PwComment comment) {
        this.view = view;
        this.comment = comment;
    }

    @Override
    public LzyResponse<PwFCWrapper> convertSuccess(Response response) throws JSONException {
        LzyResponse<PwFCWrapper> ret = super.convertSuccess(response);
        // The check is on the body's success flag rather than the HTTP status, unlike the favor
        // callback.
        if (ret.isSuccess()) {
            comment.setId(ret.getData().getId());
            comment.setTime(ret.getData().getTime());
            comment.setState(1);
        }
        return ret;
    }

    @Override
    public void onSuccess(LzyResponse<PwFCWrapper> response, Call call, Response rawResponse) {
        view.showCommentSuccess();
    }

    @Override
    public void onFailure(LzyResponse<PwFCWrapper> response, Call call, Response rawResponse) {
        // A refused comment leaves the list, and the server's reason is shown.
        view.onEmptyResult(comment, response == null ? null : response.getDesc());
    }
}
