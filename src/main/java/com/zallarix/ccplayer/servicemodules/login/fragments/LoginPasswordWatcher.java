/*
 * Shows the password clear icon only when the field has text, and tracks whether the field still
 * holds a remembered password.
 */
package com.zallarix.ccplayer.servicemodules.login.fragments;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class LoginPasswordWatcher implements TextWatcher {

    final LoginFragment fragment;

    LoginPasswordWatcher(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        boolean hasText = !TextUtils.isEmpty(s);
        fragment.passwordClearImage.setVisibility(hasText ? View.VISIBLE : View.GONE);

        // passwordSelected works like accountSelected: the fill-in from a saved account consumes
        // it once. Any other edit clears hasSavedPassword but keeps the typed text, whereas the
        // account watcher empties the field.
        if (fragment.hasSavedPassword) {
            if (fragment.passwordSelected) {
                fragment.passwordSelected = false;
            } else {
                fragment.hasSavedPassword = false;
            }
        }

    }

}
