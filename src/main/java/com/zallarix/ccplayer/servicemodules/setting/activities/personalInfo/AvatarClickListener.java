package com.zallarix.ccplayer.servicemodules.setting.activities.personalInfo;

import android.view.View;

/**
 * The avatar row: choose camera or album for a new avatar.
 */
class AvatarClickListener implements View.OnClickListener {

    final PersonalInfoActivity activity;

    AvatarClickListener(PersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showAvatarDialog();
    }
}
