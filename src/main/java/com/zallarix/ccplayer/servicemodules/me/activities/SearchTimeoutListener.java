/*
 * When the named search timer fires, ends the search box's loading state and then reloads the gift
 * list.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import com.zallarix.ccplayer.socket.core.NamedTimeoutTask;

class SearchTimeoutListener implements NamedTimeoutTask.TimeoutListener {
	final SearchGiftActivity activity;

	SearchTimeoutListener(SearchGiftActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTimeOut(String key, Object value) {
		activity.searchView.finishLoading(true, "正在搜索...");
		activity.refreshGifts();
	}
}
