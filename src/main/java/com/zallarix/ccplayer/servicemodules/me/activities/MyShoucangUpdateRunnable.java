package com.zallarix.ccplayer.servicemodules.me.activities;

import com.zallarix.lib.network.api.NetworkUtils;

import java.util.ArrayList;

class MyShoucangUpdateRunnable implements Runnable {
    final ArrayList items;
    final MyShoucangLoadRunnable parent;

    MyShoucangUpdateRunnable(MyShoucangLoadRunnable parent, ArrayList items) {
        this.parent = parent;
        this.items = items;
    }

    @Override
    public void run() {
        // Appends to the existing list rather than replacing it, then hands the whole list to the
        // adapter.
        this.parent.activity.collections.addAll(this.items);
        this.parent.activity.collectionAdapter.setData(this.parent.activity.collections);
        // Without a network connection the local data stays and fail() is called instead of
        // refreshing.
        if (NetworkUtils.isWifiOrMobile()) {
            this.parent.activity.getRefreshListView().autoRefresh(true);
        } else {
            this.parent.activity.fail();
        }
    }
}
