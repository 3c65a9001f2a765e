/*
 * Scrolls the login scroll view to the bottom, disables its scrolling and focuses the account
 * field; ScrollToBottomTask posts this task 50 ms later.
 */
package com.zallarix.ccplayer.servicemodules.login.fragments;

import android.widget.ScrollView;

class ScrollFocusAccountTask implements Runnable {

    final ScrollToBottomTask task;

    ScrollFocusAccountTask(ScrollToBottomTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.fragment.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        task.fragment.scrollView.setEnableScrolling(false);
        task.fragment.accountEdit.requestFocus();
    }
}
