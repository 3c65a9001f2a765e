/*
 * Handles the pull-to-refresh gestures: pulling down requests the video list again, and pulling up
 * only writes a debug log entry.
 */
package com.zallarix.ccplayer.servicemodules.videos.fragments;

import com.zallarix.lib.pullToRefresh.library.PullToRefreshBase;
import com.zallarix.util.AppLogger;
import com.zallarix.widget.ExpandableGridView;

class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ExpandableGridView> {
    final VideoFragment fragment;

    RefreshListener(VideoFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ExpandableGridView> refreshView) {
        // Offset 0 reaches VideoListCallback as position, which becomes onVideoListLoaded's type,
        // so the shown list is replaced.
        fragment.requestVideos(1, 0, -1, -1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ExpandableGridView> refreshView) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("VideoFragment", "onPullUpToRefresh");
        }
    }
}
