package com.zallarix.ccplayer.servicemodules.session.views;

/**
 * The list's first request, through the pull listener that setListener installs.
 */
class ListRequestTask implements Runnable {

    final NormalSessionListViewActivity nslva;

    ListRequestTask(NormalSessionListViewActivity nslva) {
        this.nslva = nslva;
    }

    @Override
    public void run() {
        nslva.requestInitialData();
    }
}
