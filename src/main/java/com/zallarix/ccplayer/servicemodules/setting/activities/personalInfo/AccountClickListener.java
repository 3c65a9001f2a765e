package com.zallarix.ccplayer.servicemodules.setting.activities.personalInfo;

import android.view.View;

/**
 * The player account: it can be renamed once, then its row is disabled.
 */
class AccountClickListener implements View.OnClickListener {

    final PersonalInfoActivity activity;

    AccountClickListener(PersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.account.getChangewjacct() != 1) {
            PersonalInfoAccountActivity.start(activity);
        }
    }
}
