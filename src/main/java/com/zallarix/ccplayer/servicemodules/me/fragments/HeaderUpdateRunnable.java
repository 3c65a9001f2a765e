package com.zallarix.ccplayer.servicemodules.me.fragments;

import com.zallarix.ccplayer.app.AppContext;

/**
 * After a logout: the header shows the account AppContext now holds.
 */
class HeaderUpdateRunnable implements Runnable {
    final MeFragment fragment;

    HeaderUpdateRunnable(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.account = AppContext.getInstance().getAccount();
        fragment.refreshAccountInfo();
    }
}
