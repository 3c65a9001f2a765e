/*
 * Routes title-bar clicks on GroupArmyCallCreateActivity by view id. The right button closes the
 * screen, and any id other than the two buttons is ignored.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.view.View;

import com.cyrovel.kxzd.R;

class CreateCallClickListener implements View.OnClickListener {
    final GroupArmyCallCreateActivity activity;

    CreateCallClickListener(GroupArmyCallCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {

        } else if (v.getId() == R.id.right_btn) {
            activity.finish();
        }
    }
}
