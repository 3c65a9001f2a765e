package com.zallarix.ccplayer.servicemodules.me.fragments;

import com.zallarix.ccplayer.app.AppContext;

/**
 * After a login: the account just signed in is read again and the whole page redrawn.
 */
class HeaderRefreshRunnable implements Runnable {
    final MeFragment fragment;

    HeaderRefreshRunnable(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.account = AppContext.getInstance().getAccount();
        fragment.refreshAll();
    }
}
