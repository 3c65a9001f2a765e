/*
 * Re-evaluates the finish button each time the auth-code field changes.
 */
package com.zallarix.ccplayer.servicemodules.login.fragments;

import android.text.Editable;
import android.text.TextWatcher;

class ForgetCodeWatcher implements TextWatcher {

    final LoginForgetBaseFragment fragment;

    ForgetCodeWatcher(LoginForgetBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The button is disabled first, so any path that fails a check leaves it off. The code
        // must be exactly 6 characters, and when type is 0 the account must also pass
        // isAccountValid; for other types the length alone decides, so 5 or 7 characters keep it
        // disabled.
        fragment.finishButton.setEnabled(false);
        if (fragment.authCodeEdit.getText().toString().length() == 6) {
            if (fragment.type == 0) {
                if (fragment.isAccountValid()) {
                    fragment.finishButton.setEnabled(true);
                }

            } else {
                fragment.finishButton.setEnabled(true);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
