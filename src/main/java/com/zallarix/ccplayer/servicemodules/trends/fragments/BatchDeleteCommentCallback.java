/*
 * Pairs a flat list of per-comment results with a map of pending comments grouped by trends id,
 * walking the map's entries and their comments in iteration order. Comments whose result code is
 * 200, 25253, 25154 or 25155 are dropped. All others are written back as pending under their
 * trends id. A failed request leaves CommonData unchanged.
 */
package com.zallarix.ccplayer.servicemodules.trends.fragments;

import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.trends.models.ResponseDeleteComment;
import com.zallarix.ccplayer.servicemodules.trends.models.TrendsComment;
import com.lzy.okcallback.LzyResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class BatchDeleteCommentCallback extends com.lzy.okcallback.ApiCallback<LzyResponse<List<ResponseDeleteComment>>> {
    final BaseGameHubRefreshListViewFragment fragment;
    /**
     * Map from trends id to comments, read with Integer keys and ArrayList<TrendsComment> values.
     */
    final HashMap pendingComments;

    BatchDeleteCommentCallback(BaseGameHubRefreshListViewFragment fragment, HashMap pendingComments) {
        this.fragment = fragment;
        this.pendingComments = pendingComments;
    }

    @Override
    public void onFailure(LzyResponse<List<ResponseDeleteComment>> response, okhttp3.Call call, okhttp3.Response response1) {

    }

    @Override
    public void onSuccess(LzyResponse<List<ResponseDeleteComment>> response, okhttp3.Call call, okhttp3.Response response1) {
        // One result per comment across all groups; groups of sizes 1 and 2 use result 0, then
        // results 1 and 2.
        int index = 0;
        for (Iterator<Map.Entry<Integer, ArrayList<TrendsComment>>> it =
             pendingComments.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Integer, ArrayList<TrendsComment>> entry = it.next();
            ArrayList<TrendsComment> comments = entry.getValue();
            ArrayList<TrendsComment> commnetList = new ArrayList<>();
            for (int j = 0; j < comments.size(); j++) {
                TrendsComment comment = comments.get(j);
                int code = response.getData().get(index).getCode();
                if (code == 200 || code == 25253
                        || code == 25154 || code == 25155) {
                    // 这些结果码的评论不再保留
                } else {
                    commnetList.add(comment);
                }
                index++;
            }
            // Called for every group even when nothing is kept, with only the comments still to
            // retry.
            CommonData.getInstance().addPendingComments(entry.getKey(), commnetList);
        }
    }
}
