/*
 * Routes clicks in the trends list and its nested comment lists. With a parent AdapterView, the
 * clicked row is measured through measureAnchor, the Trends is resolved by getTrendsFromView, and
 * the parent's id together with the clicked view's id picks the action. The actions are profile,
 * content, link, delete dialog, delete, favor, reply, favor list, re-upload or full detail. With a
 * null parent, the click counts as a click on a comment of the view's tagged Trends and starts a
 * reply to the comment at position.
 */
package com.zallarix.ccplayer.servicemodules.trends.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.zallarix.ccplayer.servicemodules.me.activities.VisitUserActivity;
import com.zallarix.ccplayer.servicemodules.trends.activities.TrendsDetailActivity;
import com.zallarix.ccplayer.servicemodules.trends.activities.TrendsFavorActivity;
import com.zallarix.ccplayer.servicemodules.trends.models.Trends;
import com.zallarix.ccplayer.servicemodules.trends.models.TrendsComment;
import com.zallarix.ccplayer.servicemodules.trends.models.TrendsFavor;
import com.zallarix.util.AppLogger;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;

class TrendsItemClickListener implements  AdapterView.OnItemClickListener {

    final BaseGameHubRefreshListViewFragment fragment;

    TrendsItemClickListener(BaseGameHubRefreshListViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long subPosition) {
        View viewToAdjust = null;
        if (parent != null) {
            // Turns the adapter position into a visible child index as position - (first visible -
            // 1); position 5 with first visible 3 gives child 3.
            if (position > 0) {
                viewToAdjust = fragment.getListView().getChildAt(position - (fragment.getListView().getFirstVisiblePosition() - 1));
            } else if (fragment.getListView().getHeaderViewsCount() == 0) {
                viewToAdjust = parent.getChildAt(0);
            } else {
                // Position 0 with headers uses child 0 while scrolled, and otherwise child 1 so
                // that the header row at child 0 is passed over.
                if (fragment.getListView().getFirstVisiblePosition() != 0) {
                    viewToAdjust = parent.getChildAt(0);
                } else {
                    viewToAdjust = parent.getChildAt(1);
                }
            }
            // Runs before the null check, so the anchor is measured even when no trends is found.
            fragment. measureAnchor(viewToAdjust);
            Trends trends = fragment.getTrendsFromView(parent, view, position);

            // A missing trends is logged only when debug logging is on, and the click is then
            // ignored.
            if (trends == null) {
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logDebug("动态", "未知错误导致动态为空 onItemClickListener trends=" + trends + " position=" + position);
                }
                return;
            }

            switch (parent.getId()) {
                // Clicks in the main list are dispatched on the clicked child's id; ids not listed
                // do nothing.
                case android.R.id.list:
                    switch (view.getId()) {
                        case R.id.iv_trends_head:
                        case R.id.tv_trends_nick:
                            // Opens the author's profile with uid, nickname and avatar URL, so the
                            // trends needs a non-null avatar here.
                            VisitUserActivity.startVisitUser(fragment.getActivity(), trends.getUid(), trends.getNickname(),
                                    trends.getAvatar().getUrl(), null, null, null, null, null);
                            break;
                        case R.id.tv_trends_content://动态内容
                            fragment. openGameTrends(view);
                            break;
                        case R.id.ll_link:
                            fragment. openLinkedItem(view);
                            break;
                        case R.id.delete_rl:
                            fragment. showDeleteTrendsDialog(trends);
                            break;
                        case R.id.tv_delete:
                            fragment. confirmDeleteTrends(trends);
                            break;
                        case R.id.ly_favor:
                            fragment. toggleFavor(trends);
                            break;
                        case R.id.ly_comment:
                            fragment. startReplyToTrends(view, trends, position);
                            break;
                        case R.id.tv_reply_favor:
                        {
                            ArrayList<TrendsFavor> favorList = trends.getFavors();
                            // Opens the favor list with the favors loaded so far plus the total
                            // favor count.
                            TrendsFavorActivity.start(fragment.getActivity(), favorList, trends.getId(), trends.getFavorTotalCount());
                            break;
                        }
                        case R.id.ly_state_fail:
                            fragment. uploadTrends(trends, false);
                            break;
                        case R.id.tv_more_comment:
                            TrendsDetailActivity.startForResult(fragment.getActivity(), trends.getId(), 4);
                            break;

                    }
                    break;
                case R.id.lv_reply_comment:
                    // Clicks inside a nested reply list go to showCommentReply, with position as
                    // the index in that list.
                    fragment. showCommentReply(parent, position, trends);
                    break;

            }

        } else {
            // With no parent, the clicked view itself serves as the anchor.
            fragment.   measureAnchor(view);

            final Trends tag = (Trends) view.getTag();
            // Position is a comment index in the tag's comments; a missing tag, no comments or an
            // out-of-range index does nothing.
            if (tag != null && tag.getComments() != null && position < tag.getComments().size()) {
                // Records the comment index on the fragment before the reply starts.
                fragment.commentPosition = position;
                final TrendsComment comment = tag.getComments().get(position);
                fragment.startReplyToComment(comment, tag, position);
            }
        }


    }
}
