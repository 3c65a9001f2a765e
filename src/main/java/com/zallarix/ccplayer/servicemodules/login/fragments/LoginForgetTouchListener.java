/*
 * Resets LoginForgetBaseFragment.hasAccount to 0 on every touch of the view it is attached to.
 */
package com.zallarix.ccplayer.servicemodules.login.fragments;

import android.view.MotionEvent;
import android.view.View;

class LoginForgetTouchListener implements View.OnTouchListener {
    final LoginForgetBaseFragment fragment;

    LoginForgetTouchListener(LoginForgetBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        fragment.hasAccount = 0;// 触摸时重置标记位
        // Returning false leaves the touch unconsumed, so the view still handles it normally.
        return false;
    }
}
