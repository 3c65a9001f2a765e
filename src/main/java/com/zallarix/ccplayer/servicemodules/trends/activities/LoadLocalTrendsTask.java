/*
 * Runnable that loads the locally stored trends for the activity's userId from TrendsDao, then
 * posts them to UpdateTrendsListTask through runOnUiThread so the list and adapter change on the
 * UI thread.
 */
package com.zallarix.ccplayer.servicemodules.trends.activities;

import com.zallarix.ccplayer.servicemodules.dao.TrendsDao;
import com.zallarix.ccplayer.servicemodules.trends.models.Trends;

import java.util.ArrayList;

class LoadLocalTrendsTask implements Runnable {
    final PersonalTrendsActivity activity;

    LoadLocalTrendsTask(PersonalTrendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ArrayList<Trends> localTrends = TrendsDao.getByUid(activity.userId);
        activity.runOnUiThread(new UpdateTrendsListTask(this, localTrends));
    }
}
