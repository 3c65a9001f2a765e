package com.zallarix.ccplayer.servicemodules.login.fragments;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shared by the phone, code and password fields: register is enabled once all three have valid
 * lengths.
 */
class InputLengthWatcher implements TextWatcher {
    final RegisterPhoneFragment fragment;

    InputLengthWatcher(RegisterPhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        fragment.registerButton.setEnabled(fragment.isPhoneValid() && fragment.isAuthCodeValid()
                && fragment.isPasswordValid());
    }
}
