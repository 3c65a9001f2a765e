package com.zallarix.ccplayer.servicemodules.photowall.activities;

import com.zallarix.ccplayer.api.ApiRequests;

/**
 * Deletes every message of the activity's kind (id 0); RefreshCallback then empties the list.
 */
class RefreshTask implements Runnable {
    final NewsActivity activity;

    RefreshTask(NewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ApiRequests.deleteNews(activity, activity.getTypeName(), 0, null, new RefreshCallback(this));
    }
}
