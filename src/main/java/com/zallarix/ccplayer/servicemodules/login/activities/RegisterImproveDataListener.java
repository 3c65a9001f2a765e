package com.zallarix.ccplayer.servicemodules.login.activities;

import com.zallarix.ccplayer.servicemodules.login.fragments.RegisterImproveDataFragment;
import com.zallarix.ccplayer.servicemodules.login.models.Account;

class RegisterImproveDataListener implements RegisterImproveDataFragment.OnAccountReadyListener {

    RegisterImproveDataListener(RegisterActivity activity) {
        this.activity = activity;
    }

    final RegisterActivity activity;

    @Override
    public void onAccountReady(Account account) {
        Account.handleLoginSuccess(this.activity, account);
        // -1 is RESULT_OK. It is set before finish so callers using start with mode 1 receive it.
        this.activity.setResult(-1);
        this.activity.finish();
    }
}
