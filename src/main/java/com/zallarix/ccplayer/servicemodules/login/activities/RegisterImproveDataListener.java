/*
 * Ends registration once the improve-data step yields an account. It runs the shared login-success
 * handling for the registering activity and then finishes that activity.
 */
package com.zallarix.ccplayer.servicemodules.login.activities;

import android.app.Activity;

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
        // RESULT_OK is set before finish so callers using start with mode 1 receive it.
        this.activity.setResult(Activity.RESULT_OK);
        this.activity.finish();
    }
}
