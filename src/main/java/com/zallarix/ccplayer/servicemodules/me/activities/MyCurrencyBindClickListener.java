/*
 * Opens SettingBindAcctActivity from the currency screen, passing the int extra "type" set to 1.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import android.content.Intent;
import android.view.View;

import com.zallarix.ccplayer.servicemodules.setting.activities.SettingBindAcctActivity;

class MyCurrencyBindClickListener implements View.OnClickListener {

    final MyCurrencyActivity activity;

    MyCurrencyBindClickListener(MyCurrencyActivity myCurrencyActivity) {
        this.activity = myCurrencyActivity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, SettingBindAcctActivity.class);
        intent.putExtra("type", 1);
        // The activity itself is the starting context, so no new-task flag is needed.
        this.activity.startActivity(intent);
    }
}
