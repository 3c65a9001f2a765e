/*
 * Keeps the account field's clear icon in step with its text, and drops a remembered password once
 * the account is edited by hand.
 */
package com.zallarix.ccplayer.servicemodules.login.fragments;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class LoginAccountWatcher implements TextWatcher {

    final LoginFragment fragment;

    LoginAccountWatcher(LoginFragment fragment) {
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
        fragment.accountClearImage.setVisibility(hasText ? View.VISIBLE : View.GONE);

        // accountSelected is a one-shot flag. A change caused by picking a saved account consumes
        // it and keeps the password, while any later edit empties the password field and clears
        // hasSavedPassword.
        if (fragment.hasSavedPassword) {
            if (fragment.accountSelected) {
                fragment.accountSelected = false;
                fragment.accountEdit.clearFocus();
            } else {
                fragment.passwordEdit.setText("");
                fragment.hasSavedPassword = false;
            }
        }

    }

}
