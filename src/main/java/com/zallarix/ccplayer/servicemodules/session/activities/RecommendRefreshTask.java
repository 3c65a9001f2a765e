/*
 * Runnable that puts the recommend list into its refreshing state and starts an automatic refresh,
 * so the load begins without a pull gesture.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

class RecommendRefreshTask implements Runnable {

	final RecommendFriendActivity activity;

	RecommendRefreshTask(RecommendFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.getRefreshListView().setRefreshing(true);
		activity.getRefreshListView().autoRefresh(true);
	}
}
