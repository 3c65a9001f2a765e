/*
 * Runs the initial data request of a NewsActivity only when some network is connected; otherwise
 * it reports failure to that activity.
 */
package com.zallarix.ccplayer.servicemodules.photowall.activities;

import com.zallarix.lib.network.api.NetworkUtils;

class InitialDataRunnable implements Runnable {
    final NewsActivity activity;

    InitialDataRunnable(NewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (NetworkUtils.isAnyNetworkConnected()) {
            activity.requestInitialData();
        } else {
            activity.fail();
        }
    }
}
