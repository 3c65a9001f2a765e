/*
 * Routes touch events to the current tab's sub-fragment so it can decide about loading more.
 */
package com.zallarix.ccplayer.servicemodules.trends.fragments;

import android.view.MotionEvent;
import android.view.View;

class SubFragmentTouchListener implements View.OnTouchListener {
    final GameHubFragment fragment;

    SubFragmentTouchListener(GameHubFragment fragment) {
        this.fragment = fragment;
    }

    @Override
	public boolean onTouch(View v, MotionEvent event) {
        SubGameHubFragment subFragment = (SubGameHubFragment) fragment.fragments.get(fragment.tabPager.getCurrentTabIndex());
        // The sub-fragment's result decides whether the touch is consumed.
        return subFragment.onListTouchLoadMore(subFragment.getRefreshListView(), event);
    }
}
