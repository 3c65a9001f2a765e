package com.zallarix.ccplayer.servicemodules.setting.activities.personalInfo;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.setting.activities.SetPasswordActivity;

/**
 * After renaming the account: go on to set a password for it.
 */
class FixPasswordClickListener implements View.OnClickListener {

    final PersonalInfoAccountActivity activity;

    FixPasswordClickListener(PersonalInfoAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SetPasswordActivity.launch(activity);
        activity.finish();
    }
}
