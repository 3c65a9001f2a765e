/*
 * Closes the publish screen on click without touching the draft, unlike the save listener.
 */
package com.zallarix.ccplayer.servicemodules.trends.activities;

import android.view.View;

class PublishCloseClickListener implements View.OnClickListener {
	final TrendsPublishActivity activity;

	PublishCloseClickListener(TrendsPublishActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
