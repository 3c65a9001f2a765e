/*
 * Handles a choice from a list dialog for one news row. Only choice 0 acts, and only while the
 * row's position is still inside newsList; it asks the activity to delete the news whose id is
 * held in deleteNewsId.
 */
package com.zallarix.ccplayer.servicemodules.trends.activities;

import android.view.View;
import android.widget.AdapterView;

class NewsItemClickListener implements AdapterView.OnItemClickListener {
	final TrendsNewsActivity activity;
	final int position;

	NewsItemClickListener(TrendsNewsActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
		switch (which) {
		case 0:
			if (position >= 0 && position < activity.newsList.size()) {
				// Passes position 0; TrendsNewsCallback drops the news cache only when the
				// position is 1.
				activity.requestDeleteNews(activity.deleteNewsId, 0);
			}
			break;
		}
	}
}
