/*
 * Re-checks the phone field after every edit and updates the send-code button, except while a
 * countdown controls that button.
 */
package com.zallarix.ccplayer.servicemodules.login.fragments;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Send-code follows the phone field: enabled for an 11-digit number while no countdown runs.
 */
class PhoneTextWatcher implements TextWatcher {
    final RegisterPhoneFragment fragment;

    PhoneTextWatcher(RegisterPhoneFragment fragment) {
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
        // While countdownSeconds is positive the button is left as the countdown set it; at zero
        // or below, isPhoneValid alone enables or disables it.
        if (fragment.countdownSeconds <= 0) {
            fragment.sendCodeButton.setEnabled(fragment.isPhoneValid());
        }
    }
}
