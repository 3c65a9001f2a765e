package com.zallarix.ccplayer.servicemodules.login.fragments;

import android.view.MotionEvent;
import android.view.View;

class AuthCodeTouchListener implements View.OnTouchListener {
    final LoginForgetBaseFragment fragment;

    AuthCodeTouchListener(LoginForgetBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touching the code field marks it as the one to refocus (see focusEmptyInput).
        fragment.hasAccount = 1;
        return false;
    }
}
