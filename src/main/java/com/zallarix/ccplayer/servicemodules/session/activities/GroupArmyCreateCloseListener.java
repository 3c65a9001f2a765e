/*
 * Closes GroupArmyCreateActivity when the attached view is tapped, finishing it without saving or
 * asking for confirmation.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.view.View;

class GroupArmyCreateCloseListener implements View.OnClickListener {

    /*package*/ final GroupArmyCreateActivity activity;

    /*package*/ GroupArmyCreateCloseListener(GroupArmyCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
