/*
 * Runnable that clears the refreshing state of the session activity's XListView.
 */
package com.zallarix.ccplayer.servicemodules.session.views;

class ListRefreshStopTask implements Runnable {

    final NormalSessionListViewActivity nslva;

    ListRefreshStopTask(NormalSessionListViewActivity nslva) {
        this.nslva = nslva;
    }

    @Override
    public void run() {
        nslva.getXListView().setRefreshing(false);
    }
}
