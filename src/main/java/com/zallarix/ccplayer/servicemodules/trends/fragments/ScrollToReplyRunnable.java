/*
 * Finds the comment whose id equals the fragment's commendId in the first trends of the detail
 * page and passes its view to onReplyTargetSet. The reply-comment view is read from adapter
 * position 1. Nothing happens if that row is off screen or no comment matches.
 */
package com.zallarix.ccplayer.servicemodules.trends.fragments;

import com.zallarix.ccplayer.servicemodules.trends.customviews.SecondCommentsView;
import com.zallarix.ccplayer.servicemodules.trends.models.Trends;
import com.zallarix.ccplayer.servicemodules.trends.models.TrendsComment;
import com.cyrovel.kxzd.R;

class ScrollToReplyRunnable implements Runnable {
    final TrendsDetailFragment fragment;

    ScrollToReplyRunnable(TrendsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // 找到评论列表中与 commendId 对应的评论视图
        SecondCommentsView replyComments = null;
        if (fragment.getRefreshListView() != null) {
            // getChildAt counts only visible rows, so adapter position 1 is child 1 when the first
            // visible position is 0, and -1 (skipped) once position 2 is first visible.
            int position = 1 - fragment.getRefreshListView().getFirstVisiblePosition();
            if (position >= 0 && fragment.getRefreshListView().getChildAt(position) != null) {
                replyComments = (SecondCommentsView) fragment.getRefreshListView().
                        getChildAt(position).findViewById(R.id.lv_reply_comment);
            }
        }
        if (replyComments != null) {
            int count = 0;
            // Only the first trends in trendsList is searched, so the list must hold at least one.
            Trends trends = fragment.trendsList.get(0);
            if (trends.getComments() != null) {
                count = trends.getComments().size();
            }
            for (int i = 0; i < count; i++) {
                TrendsComment comment = trends.getComments().get(i);
                if (comment.getId() == fragment.commendId) {
                    // Pairs child i of the reply view with comment i, so their orders must match.
                    fragment.onReplyTargetSet(replyComments.getChildAt(i), i, comment, trends);
                    break;
                }
            }
        }
    }
}
