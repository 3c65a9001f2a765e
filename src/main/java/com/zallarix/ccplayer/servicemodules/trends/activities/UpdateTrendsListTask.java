/*
 * UI-thread step after LoadLocalTrendsTask: it appends the loaded local trends to the activity's
 * list, refreshes the adapter, and then calls loadTrends(0, 0).
 */
package com.zallarix.ccplayer.servicemodules.trends.activities;

import java.util.ArrayList;

class UpdateTrendsListTask implements Runnable {
    final ArrayList list;
    final LoadLocalTrendsTask parent;

    UpdateTrendsListTask(LoadLocalTrendsTask parent, ArrayList list) {
        this.parent = parent;
        this.list = list;
    }

    @Override
    public void run() {
        parent.activity.trendsList.addAll(list);
        parent.activity.getAdapter().notifyDataSetChanged();
        parent.activity.loadTrends(0, 0);
    }
}
