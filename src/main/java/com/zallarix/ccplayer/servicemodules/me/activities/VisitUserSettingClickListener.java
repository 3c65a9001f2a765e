/*
 * Opens SettingSafeActivity from the visited user's page, started from the activity itself.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import android.content.Intent;
import android.view.View;

import com.zallarix.ccplayer.servicemodules.setting.activities.SettingSafeActivity;

class VisitUserSettingClickListener implements View.OnClickListener {

    final VisitUserActivity activity;

    VisitUserSettingClickListener(VisitUserActivity visitUserActivity) {
        this.activity = visitUserActivity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, SettingSafeActivity.class);
        // The "back" extra carries a fixed text label, which the target screen reads under that
        // key.
        intent.putExtra("back", "详细资料");
        this.activity.startActivity(intent);
    }
}
