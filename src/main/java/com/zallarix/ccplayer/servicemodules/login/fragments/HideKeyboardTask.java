/*
 * Forces the soft keyboard up on the password field, then after 50 ms posts
 * ScrollFocusPasswordTask on the scroll view to scroll down and focus that field.
 */
package com.zallarix.ccplayer.servicemodules.login.fragments;

import com.zallarix.util.KeyboardUtil;

class HideKeyboardTask implements Runnable {

    final LoginFragment fragment;

    HideKeyboardTask(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        KeyboardUtil.forceShowKeyboard(fragment.passwordEdit);
        fragment.scrollView.postDelayed(new ScrollFocusPasswordTask(this), 50);
    }
}
