/*
 * Clears a remembered password when delete is pressed in the field this listener is set on.
 */
package com.zallarix.ccplayer.servicemodules.login.fragments;

import android.view.KeyEvent;
import android.view.View;

class LoginKeyListener implements View.OnKeyListener {

    final LoginFragment fragment;

    LoginKeyListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && fragment.hasSavedPassword) {
            fragment.hasSavedPassword = false;
            fragment.passwordEdit.setText("");
        }
        // Returning false leaves the key to normal handling, so the deletion itself still happens.
        // Key down and key up both arrive here, and the second event finds the flag already false.
        return false;
    }
}
