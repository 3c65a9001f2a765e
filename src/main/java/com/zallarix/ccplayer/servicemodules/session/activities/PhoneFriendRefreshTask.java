/*
 * Runnable that ends the phone friend list's load-more state when run.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

class PhoneFriendRefreshTask implements Runnable {

	final PhoneFriendActivity activity;

	PhoneFriendRefreshTask(PhoneFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.getXListView().finishLoadMore();
	}
}
