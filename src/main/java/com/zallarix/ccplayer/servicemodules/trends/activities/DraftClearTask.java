/*
 * Discards the trends draft, emptying the account's in-memory draft text and deleting the stored
 * "trendsdraft" entry together.
 */
package com.zallarix.ccplayer.servicemodules.trends.activities;

import com.zallarix.ccplayer.servicemodules.dao.TableConfigDao;

//删除草稿
class DraftClearTask implements Runnable {
	final TrendsPublishActivity activity;

	DraftClearTask(TrendsPublishActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.account.setTrendsContent("");
		TableConfigDao.deleteByKey("trendsdraft");
	}
}
