package com.zallarix.ccplayer.servicemodules.trends.activities;

import android.view.View;

/**
 * Confirms clearing all trend news: news id 0 with position 1, which TrendsNewsDeleteCallback
 * hands back to onDeleteResult as a clear-all.
 */
class ClearAllNewsListener implements View.OnClickListener {
	final TrendsNewsActivity activity;

	ClearAllNewsListener(TrendsNewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.requestDeleteNews(0, 1);
	}
}
