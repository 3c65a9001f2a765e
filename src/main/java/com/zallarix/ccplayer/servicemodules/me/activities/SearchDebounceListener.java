/*
 * Restarts the pending search whenever the search box times out within one second of the last
 * recorded search.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import com.zallarix.widget.BaseSearchView;

class SearchDebounceListener implements BaseSearchView.TimeOutTaskDelegate {
	final SearchGiftActivity activity;

	SearchDebounceListener(SearchGiftActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTimeOut() {
		long current = System.currentTimeMillis();

		// When no search has run yet (time 0), the interval is set to 1001 so the check below
		// fails and nothing is restarted.
		long interval = activity.lastSearchTime > 0L ?
				current - activity.lastSearchTime : 1001L;

		if (interval <= 1000L) {
			// Cancelling before scheduling replaces the pending search instead of adding a second
			// one.
			activity.searchClient.cancel();
			activity.searchClient.schedule();
		}
	}
}
