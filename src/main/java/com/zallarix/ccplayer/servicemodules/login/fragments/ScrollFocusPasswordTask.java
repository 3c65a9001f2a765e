/*
 * Scrolls the login scroll view to the bottom, disables its scrolling and focuses the password
 * field; HideKeyboardTask posts this task after showing the keyboard.
 */
package com.zallarix.ccplayer.servicemodules.login.fragments;

import android.widget.ScrollView;

class ScrollFocusPasswordTask implements Runnable {

    final HideKeyboardTask task;

    ScrollFocusPasswordTask(HideKeyboardTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.fragment.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        task.fragment.scrollView.setEnableScrolling(false);
        task.fragment.passwordEdit.requestFocus();
    }
}
