package com.zallarix.ccplayer.servicemodules.me.fragments;

import com.zallarix.ccplayer.servicemodules.login.result.LoginEvent;

/**
 * A moment after a login the badges (settings red point, unread feeds) follow the new account.
 */
class LoginStateRunnable implements Runnable {
    final MeFragment fragment;
    final LoginEvent event;

    LoginStateRunnable(MeFragment fragment, LoginEvent event) {
        this.fragment = fragment;
        this.event = event;
    }

    @Override
    public void run() {
        if (fragment.isAdded()) {
            fragment.updateRedPoint();
            fragment.updateMessageBadge();
        }
    }
}
