/*
 * Gives the phone field focus and opens the soft keyboard for it; RegisterPhoneFragment.bindData
 * posts it to run 50 ms after setup. When the field already holds a restored number, the cursor is
 * moved to its end.
 */
package com.zallarix.ccplayer.servicemodules.login.fragments;

import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

class FocusPhoneRunnable implements Runnable {
    final RegisterPhoneFragment fragment;

    FocusPhoneRunnable(RegisterPhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.phoneEdit.requestFocus();
        if (!TextUtils.isEmpty(fragment.phoneEdit.getText().toString())) {
            fragment.phoneEdit.setSelection(fragment.phoneEdit.getText().length());
        }
        fragment.inputMethodManager.showSoftInput(fragment.phoneEdit, InputMethodManager.SHOW_IMPLICIT);
    }
}
