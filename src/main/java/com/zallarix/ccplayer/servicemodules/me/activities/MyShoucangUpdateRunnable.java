/*
 * UI-thread step after MyShoucangLoadRunnable: appends the stored rows to the activity's
 * collections, hands that list to the adapter, then starts an automatic pull refresh when Wi-Fi or
 * mobile data is available, otherwise calls fail().
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import com.zallarix.lib.network.api.NetworkUtils;

import java.util.ArrayList;

class MyShoucangUpdateRunnable implements Runnable {
    final ArrayList items;
    final MyShoucangLoadRunnable loadRunnable;

    MyShoucangUpdateRunnable(MyShoucangLoadRunnable loadRunnable, ArrayList items) {
        this.loadRunnable = loadRunnable;
        this.items = items;
    }

    @Override
    public void run() {
        this.loadRunnable.activity.collections.addAll(this.items);
        this.loadRunnable.activity.collectionAdapter.setData(this.loadRunnable.activity.collections);
        if (NetworkUtils.isWifiOrMobile()) {
            this.loadRunnable.activity.getRefreshListView().autoRefresh(true);
        } else {
            this.loadRunnable.activity.fail();
        }
    }
}
