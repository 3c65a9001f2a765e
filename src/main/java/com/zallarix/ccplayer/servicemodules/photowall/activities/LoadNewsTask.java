/*
 * Requests the next batch of messages for a NewsActivity, and activity.callback receives the
 * replies. For list type 0 while loading is false, it sends one key for each of up to ten unread
 * local push records. Otherwise it pages on from the id of the last item in newsList.
 */
package com.zallarix.ccplayer.servicemodules.photowall.activities;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.push.PushNews;
import com.zallarix.ccplayer.servicemodules.dao.PushNewsDao;

/**
 * 消息加载
 * 
 */
class LoadNewsTask implements Runnable {
	
	final NewsActivity activity;
    
    LoadNewsTask(NewsActivity activity) {
        this.activity = activity;
    }

	@Override
	public void run() {
		if(activity.listType == 0) {
			if(!activity.loading) {
				// The snapshot is capped at ten: 25 unread gives 10, 3 gives 3, and 0 sends no
				// request.
				int realSize = activity.unreadCountSnapshot >= 10 ? 10 : activity.unreadCountSnapshot;
				
	        	// 将本地未读的数据拉取一下
	        	if (realSize > 0) {
					activity.pushNewsList = PushNewsDao.queryUnreadGroupTwo(realSize);
	        		
	        		String[] actions = new String[realSize];
	        		
					for (int idx = 0; idx < realSize; ++idx) {
						// Each key has the form fromUid-currentUid-action-entityId. This step
						// assumes the query returned at least realSize records.
						actions[idx] = ((PushNews) activity.pushNewsList.get(idx)).fromUid + "-" + activity.account.getUid() + "-"
								+ ((PushNews) activity.pushNewsList.get(idx)).action + "-" + ((PushNews) activity.pushNewsList.get(idx)).entityId;
					}
					
					ApiRequests.fetchUnreadMessages(activity, false,  actions,  activity.pageSize, 0, 0,  activity.callback);
	        	}
			} else {
				// An empty newsList has no last id, so no request is made.
				if(activity.newsList.size() > 0)
				ApiRequests.fetchUnreadMessages(activity, false, null, activity.pageSize, 20, 
        				activity.newsList.get(activity.newsList.size() - 1).getId(),  activity.callback);
			}
        } else {
        	if(activity.newsList.size() > 0)
        	ApiRequests.fetchUnreadMessages(activity, false, null, activity.pageSize, 20, 
    				activity.newsList.get(activity.newsList.size() - 1).getId(),  activity.callback);
        }
	}
}
