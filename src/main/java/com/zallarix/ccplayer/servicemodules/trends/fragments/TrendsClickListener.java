package com.zallarix.ccplayer.servicemodules.trends.fragments;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.trends.models.Trends;

/**
 * Binds one Trends to a view so that a click passes it to deleteTrendsAsAdmin.
 */
class TrendsClickListener implements View.OnClickListener {
    final BaseGameHubRefreshListViewFragment fragment;
    final Trends trends;

    TrendsClickListener(BaseGameHubRefreshListViewFragment fragment, Trends trends) {
        this.fragment = fragment;
        this.trends = trends;
    }

    @Override
    public void onClick(View v) {
        fragment.deleteTrendsAsAdmin(trends);
    }
}
