/*
 * On phone verification, hands the phone, auth code and password to the improve-data fragment and
 * only then shows step 1, so that fragment holds the data before it appears.
 */
package com.zallarix.ccplayer.servicemodules.login.activities;

import com.zallarix.ccplayer.servicemodules.login.fragments.RegisterPhoneFragment;

class RegisterPhoneListener implements RegisterPhoneFragment.OnVerifiedListener {

    RegisterPhoneListener(RegisterActivity activity) {
        this.activity = activity;
    }

    final RegisterActivity activity;

    @Override
    public void onVerified(String phone, String authCode, String password) {
        this.activity.improveDataFragment.setRegisterInfo(phone, authCode, password);
        this.activity.showStep(1);
    }
}
