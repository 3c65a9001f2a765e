/*
 * Forwards login panel events to LoginControlActivity: register, WeChat and visitor clicks call
 * their activity methods, and close runs the back handling. The remaining login choice sets
 * pageState to 1 and switches the panel with true. Only that choice changes activity state
 * directly.
 */
package com.zallarix.ccplayer.servicemodules.login.activities;

import com.zallarix.ccplayer.servicemodules.login.fragments.LoginPanelFragment;

class LoginPanelListener implements LoginPanelFragment.PanelListener {

    LoginPanelListener(LoginControlActivity activity) {
        this.activity = activity;
    }
    final LoginControlActivity activity;

    @Override
    public void onRegisterClicked() {
        activity.openRegister();
    }

    @Override
    public void onYxLoginClicked() {
        // pageState is set before switchPanel, so the page switch sees the new state.
        activity.pageState = 1;
        activity.switchPanel(true);
    }

    @Override
    public void onWxLoginClicked() {
        activity.loginWithWeChat();
    }

    @Override
    public void onVisitorLoginClicked() {
        activity.loginAsVisitor();
    }

    @Override
    public void onCloseClicked() {
        activity.onBackPressed();
    }
}
