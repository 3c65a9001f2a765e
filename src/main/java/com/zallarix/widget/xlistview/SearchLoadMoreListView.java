/*
 * Changes how a LoadMoreListView handles finger release. When the header was released past the
 * trigger height with refresh enabled, a refresh starts; otherwise the footer is hidden, and in
 * both cases a header reset is posted. When instead the last row is visible, load more starts only
 * if loading is enabled, the footer's bottom margin is over 80, and either the list holds more
 * than seven items or the page-count limit is off.
 */
package com.zallarix.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;

public class SearchLoadMoreListView extends LoadMoreListView {

    public SearchLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This method should be called by users when “load more” finished. It will
     * automatically update the LIST_VIEW_FOOTER
     */
    @Override
    public void stopLoadMore() {
        if (loadingMore) {
            loadingMore = false;
            // Only acts while a load is running, so repeated calls leave the footer untouched.
            footerView.setState(XFooterView.STATE_NORMAL);
        }
    }

    /**
     * OnRelease
     */
    @Override
    public void onPullRelease() {
        lastRawY = -1;
        if (isHeaderRelease()) {

            // invoke refresh
            if (pullRefreshEnabled && headerView.getVisibleHeight() > triggerHeight && !headerOnlyMode) {
                headerRefreshing = true;
                headerView.setState(XHeaderView.STATE_REFRESHING);
                refresh();
            } else {
                footerView.hide();
            }
            postHeaderReset();
        } else if (getLastVisiblePosition() == totalItemCount - 1) {
            // For example, 8 items with a margin of 81 start a load, while 7 items without
            // noPageCountLimit do not.
            if ((totalItemCount > 7 || noPageCountLimit)
                    && pullLoadEnabled && (footerView.getBottomMargin() > 80)) {
                startLoadMore();
            }
            // The footer height is reset whether or not a load was started.
            resetFooterHeight();
        }
    }
}
