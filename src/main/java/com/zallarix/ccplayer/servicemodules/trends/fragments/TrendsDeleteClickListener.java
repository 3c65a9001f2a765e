/*
 * A click on delete removes the trend through the fragment and then deletes its local TrendsDao
 * row by id.
 */
package com.zallarix.ccplayer.servicemodules.trends.fragments;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.dao.TrendsDao;
import com.zallarix.ccplayer.servicemodules.trends.models.Trends;

class TrendsDeleteClickListener implements View.OnClickListener {
	final BaseGameHubRefreshListViewFragment fragment;
	final Trends trends;

	TrendsDeleteClickListener(BaseGameHubRefreshListViewFragment fragment, Trends trends) {
		this.fragment = fragment;
		this.trends = trends;
	}

	@Override
	public void onClick(final View view) {
		fragment.deleteTrends(trends);
		// The local row is removed in the same click, right after the fragment call returns.
		TrendsDao.deleteById(trends.getId());
	}
}
