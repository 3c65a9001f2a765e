package com.zallarix.ccplayer.servicemodules.trends.activities;

import android.view.View;

/**
 * Confirms clearing all trend news: news id 0 with position 1, which TrendsNewsCallback
 * hands back to onDeleteResult as a clear-all.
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
