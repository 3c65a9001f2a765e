package com.zallarix.ccplayer.servicemodules.login.activities;

import com.zallarix.ccplayer.servicemodules.login.fragments.LoginPanelFragment;

/**
 * Forwards each panel action to the owning LoginControlActivity.
 */
class LoginPanelListener implements LoginPanelFragment.PanelListener {

    LoginPanelListener(LoginControlActivity activity) {
        this.activity = activity;
    }
    final LoginControlActivity activity;

    @Override
    public void onRegister() {
        activity.openRegister();
    }

    @Override
    public void onPhoneLogin() {
        // pageState is set before showPage, so the page switch sees the new state.
        activity.pageState = 1;
        activity.showPage(true);
    }

    @Override
    public void onQqLogin() {
        activity.loginWithWeChat();
    }

    @Override
    public void onWeChatLogin() {
        activity.loginAsVisitor();
    }

    @Override
    public void onBack() {
        activity.onBackPressed();
    }
}
