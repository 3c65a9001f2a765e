/*
 * Posts ScrollFocusAccountTask on the scroll view after 50 ms, the first step in focusing the
 * account field.
 */
package com.zallarix.ccplayer.servicemodules.login.fragments;

class ScrollToBottomTask implements Runnable {

    final LoginFragment fragment;

    ScrollToBottomTask(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.scrollView.postDelayed(new ScrollFocusAccountTask(this), 50);
    }
}
