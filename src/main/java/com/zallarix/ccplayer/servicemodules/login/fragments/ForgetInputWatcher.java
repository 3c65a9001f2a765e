/*
 * Re-evaluates both buttons of the forgot-password screen as the account field changes.
 */
package com.zallarix.ccplayer.servicemodules.login.fragments;

import android.text.Editable;
import android.text.TextWatcher;

import com.cyrovel.kxzd.R;

class ForgetInputWatcher implements TextWatcher {

    final LoginForgetBaseFragment fragment;

    ForgetInputWatcher(LoginForgetBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only type 0 touches the send-code button. It is enabled when the account is valid and
        // the button still shows the retrieve_auth_code text, so any other text on it keeps it
        // disabled.
        if (fragment.type == 0) {
            if (fragment.isAccountValid()
                    && fragment.sendCodeButton.getText().toString()
                    .equals(fragment.getStringIfAdded(R.string.retrieve_auth_code))) {
                fragment.sendCodeButton.setEnabled(true);
            } else {
                fragment.sendCodeButton.setEnabled(false);
            }
        }

        // Unlike ForgetCodeWatcher, the finish rule here checks account validity for every type: a
        // 6-character code plus a valid account.
        fragment.finishButton.setEnabled(false);
        if (fragment.authCodeEdit.getText().toString().length() == 6
                && fragment.isAccountValid()) {
            fragment.finishButton.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
