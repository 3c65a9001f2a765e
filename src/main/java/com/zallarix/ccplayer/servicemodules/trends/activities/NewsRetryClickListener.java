package com.zallarix.ccplayer.servicemodules.trends.activities;

import android.view.View;

/**
 * Retry restarts from the first page with refresh set, matching the (page, refresh) order used by
 * TrendsNewsCallback.
 */
class NewsRetryClickListener implements View.OnClickListener {
	final TrendsNewsActivity activity;

	NewsRetryClickListener(TrendsNewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.requestDeleteNews(0, 1);
	}
}
