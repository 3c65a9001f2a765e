/*
 * Pull-to-refresh callbacks for VideoListActivity: pulling down reloads the first page, which
 * replaces the current list.
 */
package com.zallarix.ccplayer.servicemodules.videos.activities;

import com.zallarix.lib.pullToRefresh.library.PullToRefreshBase;
import com.zallarix.util.AppLogger;
import com.zallarix.widget.GridViewWithHeaderAndFooter;

class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2<GridViewWithHeaderAndFooter> {
    final VideoListActivity activity;

    PullRefreshListener(VideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
        activity.loadFirstPage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
        // Only logs when debug logging is on; further pages are requested by ScrollLoadListener,
        // and VideoListActivity enables only the PULL_FROM_START mode.
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("VideoListActivity", "onPullUpToRefresh");
        }
    }
}
