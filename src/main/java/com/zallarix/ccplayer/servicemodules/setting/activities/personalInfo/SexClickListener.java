/*
 * Forwards clicks on the sex row to the profile activity's dialog.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities.personalInfo;

import android.view.View;

/**
 * The sex row: opens the male/female dialog.
 */
class SexClickListener implements View.OnClickListener {

    final PersonalInfoActivity activity;

    SexClickListener(PersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Any choice made in the dialog is handled by the activity.
        activity.showSexDialog();
    }
}
