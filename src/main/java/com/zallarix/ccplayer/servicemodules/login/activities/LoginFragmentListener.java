/*
 * Forwards each login-fragment event to the matching LoginControlActivity method and has no logic
 * of its own. Register and problem clicks open their screens, and back runs the activity's back
 * handling. A login submit passes the account, password and remember flag on to loginWithPassword.
 */
package com.zallarix.ccplayer.servicemodules.login.activities;

import com.zallarix.ccplayer.servicemodules.login.fragments.LoginFragment;

class LoginFragmentListener implements LoginFragment.LoginListener {

    LoginFragmentListener(LoginControlActivity activity) {
        this.activity = activity;
    }

    final LoginControlActivity activity;

    @Override
    public void onRegisterClicked() {
        this.activity.openRegister();
    }


    @Override
    public void onLogin(String account, String password, boolean rememberPassword) {
        this.activity.loginWithPassword(account, password, rememberPassword);
    }

    @Override
    public void onBackClicked() {
        this.activity.onBackPressed();
    }

    @Override
    public void onLoginProblemClicked() {
        this.activity.openProblem();
    }
}
