/*
 * Handles the reply to a batch upload of pending comments grouped by trends id. The server returns
 * one result per comment in one flat list. That list is matched by walking the map's entries, and
 * each entry's comments, in order, so the map's iteration order must match the order the request
 * was built in. Comments that neither succeeded nor got code 25154 or 25155 go back into
 * CommonData for resending. If the whole request fails, the entire map is put back.
 */
package com.zallarix.ccplayer.servicemodules.trends.fragments;

import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.trends.models.ResponseAddATrendsComment;
import com.zallarix.ccplayer.servicemodules.trends.models.TrendsComment;
import com.lzy.okcallback.LzyResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class BatchAddCommentCallback extends com.lzy.okcallback.ApiCallback<LzyResponse<List<ResponseAddATrendsComment>>> {
    final BaseGameHubRefreshListViewFragment fragment;

    /**
     * Raw map from trends id to the comments sent for it; the casts in onSuccess expect Integer
     * keys and ArrayList<TrendsComment> values.
     */
    final HashMap pendingComments;

    BatchAddCommentCallback(BaseGameHubRefreshListViewFragment fragment, HashMap pendingComments) {
        this.fragment = fragment;
        this.pendingComments = pendingComments;

    }

    @Override
    public void onSuccess(LzyResponse<List<ResponseAddATrendsComment>> response, okhttp3.Call call, okhttp3.Response response1) {
        // Index into the flat result list, advanced once per comment across all groups; with
        // groups of 2 and 3 comments, the second group reads results 2, 3 and 4.
        int index = 0;
        for (Iterator<Map.Entry<Integer, ArrayList<TrendsComment>>> it =
             pendingComments.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Integer, ArrayList<TrendsComment>> entry = it.next();
            ArrayList<TrendsComment> comments = entry.getValue();
            ArrayList<TrendsComment> commnetList = new ArrayList<>();
            for (int j = 0; j < comments.size(); j++) {
                TrendsComment comment = comments.get(j);
                int commentId = response.getData().get(index).getCommnetId();
                int code = response.getData().get(index).getCode();
                // A comment counts as saved only with both a positive id and code 200, and then it
                // keeps the server id.
                if (commentId > 0 && code == 200) {
                    comment.setId(commentId);
                } else if (code == 25154 || code == 25155) {
                    // 这两个结果码的评论不再保留重发
                } else {
                    // Any other result keeps the comment for a later retry.
                    commnetList.add(comment);
                }
                index++;
            }
            // Called for every group, even when commnetList is empty.
            CommonData.getInstance().addComments(entry.getKey(), commnetList);
        }

    }

    @Override
    public void onFailure(LzyResponse<List<ResponseAddATrendsComment>> response, okhttp3.Call call, okhttp3.Response response1) {
        // The request failed as a whole, so every comment in the map is handed back to the store
        // unchanged.
        CommonData.getInstance().putTrendsComments(pendingComments);
    }
}
