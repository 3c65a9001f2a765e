package com.zallarix.ccplayer.servicemodules.me.activities;

import com.zallarix.ccplayer.socket.core.TimeoutTask2;

class SearchTimeoutListener implements TimeoutTask2.TimeoutListener {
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
