/*
 * Closes GroupArmyNameActivity on click, dismissing its dialog before finishing so the dialog is
 * not left attached to a finished activity.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.view.View;

class GroupArmyNameCloseListener implements View.OnClickListener {

    /*package*/ final GroupArmyNameActivity activity;

    /*package*/ GroupArmyNameCloseListener(GroupArmyNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissDialog();
        activity.finish();
    }
}
