package com.zallarix.ccplayer.servicemodules.photowall.activities;

import com.zallarix.ccplayer.api.ApiRequests;

/**
 * Deletes every message of the activity's kind (id 0); ClearAllCallback then empties the list.
 */
class ClearAllTask implements Runnable {
    final NewsActivity activity;

    ClearAllTask(NewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ApiRequests.deleteNews(activity, activity.getTypeName(), 0, null, new RefreshCallback(this));
    }
}
