/*
 * Fetches the next batch of trends news. With newsType 0 and the footer shown, or with any other
 * newsType, it requests items after the last id in newsList, and does nothing on an empty list.
 * With newsType 0, no footer and unread pushes, it turns up to ten unread push records into ids
 * and requests those messages instead.
 */
package com.zallarix.ccplayer.servicemodules.trends.activities;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.servicemodules.dao.PushNewsDao;

/**
 * 加载任务
 * 
 */
class NewsLoadTask implements Runnable {
	final TrendsNewsActivity activity;

	NewsLoadTask(TrendsNewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.newsType == 0) {
			if (activity.footerShown) {
				if (activity.newsList.size() > 0) {
					ApiRequests.fetchTrendsNews(activity, "", 1, 10, activity.newsList.get(activity.newsList.size() - 1).id, 20, null, 0);
				}
			} else if (activity.unreadCount > 0) {
				// Caps the batch at ten: unreadCount 3 gives 3, and 25 gives 10.
				int count = 10;
				if (activity.unreadCount < 10) {
					count = activity.unreadCount;
				}

				activity.pushNewsList = PushNewsDao.queryUnreadGroupOne(count);
				String[] ids = new String[count];
				for (int i = 0; i < count; i++) {
					// Each id has the form fromUid-ownUid-action-entityId; the loop needs
					// pushNewsList to hold at least count rows.
					ids[i] = activity.pushNewsList.get(i).fromUid + "-" + activity.account.getUid() + "-" + activity.pushNewsList.get(i).action + "-" + activity.pushNewsList.get(i).entityId;
				}
				ApiRequests.fetchMessagesByFtai(activity, "", 1, ids);
			}
		} else {
			if (activity.newsList.size() > 0) {
				ApiRequests.fetchTrendsNews(activity, "", 1, 10, activity.newsList.get(activity.newsList.size() - 1).id, 20, null, 0);
			}
		}
	}
}
