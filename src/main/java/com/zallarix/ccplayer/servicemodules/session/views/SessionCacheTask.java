/*
 * Runnable that resets all data held by the CommonData singleton.
 */
package com.zallarix.ccplayer.servicemodules.session.views;

import com.zallarix.ccplayer.cache.CommonData;

class SessionCacheTask implements Runnable {

    final NormalSessionListViewActivity nslva;

    SessionCacheTask(NormalSessionListViewActivity nslva) {
        this.nslva = nslva;
    }

    @Override
    public void run() {
        CommonData.getInstance().resetAll();
    }
}
