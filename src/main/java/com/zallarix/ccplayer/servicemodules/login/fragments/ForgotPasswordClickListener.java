/*
 * Opens LoginForgotActivity from the login fragment's host activity with from-type 0 when the view
 * it is attached to is clicked.
 */
package com.zallarix.ccplayer.servicemodules.login.fragments;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.login.activities.LoginForgotActivity;

class ForgotPasswordClickListener implements View.OnClickListener {

    final LoginFragment fragment;

    ForgotPasswordClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        LoginForgotActivity.startWithFromType(fragment.getActivity(), 0);
    }
}
