/*
 * Click handler for the retry action in the no-network empty view; it reloads the first page of
 * the video list.
 */
package com.zallarix.ccplayer.servicemodules.videos.activities;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final VideoListActivity activity;

    RefreshClickListener(VideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadFirstPage();
    }
}
