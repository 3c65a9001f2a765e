/*
 * Sends a click to GroupDetailActivity.exitGroup with the action code given at construction, so
 * one listener type serves buttons that differ only in that code.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.view.View;

class GroupDetailActionListener implements View.OnClickListener {

    /*package*/ final GroupDetailActivity activity;

    /*package*/ final int action;

    /*package*/ GroupDetailActionListener(GroupDetailActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        activity.exitGroup(action);
    }
}
