/*
 * Reloads the news list from scratch by calling the activity's initial-data request when run.
 */
package com.zallarix.ccplayer.servicemodules.trends.activities;

/**
 * 更新任务
 * 
 */
class NewsRefreshTask implements Runnable {
	final TrendsNewsActivity activity;

	NewsRefreshTask(TrendsNewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.requestInitialData();
	}
}
