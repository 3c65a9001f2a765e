/*
 * Closes the account screen when run, so closing can be posted as a Runnable.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities.personalInfo;

class AccountFinisher implements Runnable {

    final PersonalInfoAccountActivity activity;

    AccountFinisher(PersonalInfoAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
