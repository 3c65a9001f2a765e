/*
 * Handles the retry button of the no-network empty view; each tap requests the video list again as
 * a type 1 refresh.
 */
package com.zallarix.ccplayer.servicemodules.videos.fragments;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final VideoFragment fragment;

    RetryClickListener(VideoFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.requestVideos(1, 0, -1, -1);
    }
}
