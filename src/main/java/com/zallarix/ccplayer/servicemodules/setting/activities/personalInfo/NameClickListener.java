/*
 * Opens the nickname editor for the profile's account. The editor is seeded with the account's
 * current nickname.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities.personalInfo;

import android.content.Intent;
import android.view.View;

/**
 * The nickname row: edits the nickname, starting from the current one.
 */
class NameClickListener implements View.OnClickListener {

    final PersonalInfoActivity activity;

    NameClickListener(PersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, PersonalInfoNameActivity.class);
        // The editor reads the starting text under "content". This is the same key the manifesto
        // editor uses.
        intent.putExtra("content", activity.account.getNickname());
        activity.startActivity(intent);
    }
}
