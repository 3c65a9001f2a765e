/*
 * Click listener for the visibility options on SetTrendsAccessActivity. Each option's radio button
 * and its row share one case. That case stores the matching access code, checks its own box and
 * unchecks the other two.
 */
package com.zallarix.ccplayer.servicemodules.trends.activities;

import android.view.View;

import com.cyrovel.kxzd.R;

class TrendsAccessClickListener implements View.OnClickListener {
    final SetTrendsAccessActivity activity;

    TrendsAccessClickListener(SetTrendsAccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.free_rb:
            case R.id.free_ly:
                // Free access is stored as 3 when isNotLoggedIn is set and as 0 otherwise; only-me
                // stores 2 and friends-only stores 1.
                activity.access = activity.isNotLoggedIn ? 3 : 0;
                activity.freeCheckBox.setChecked(true);
                activity.onlyMeCheckBox.setChecked(false);
                activity.onlyFriendCheckBox.setChecked(false);
                return;
            case R.id.only_me_rb:
            case R.id.only_me_ly:
                activity.access = 2;
                activity.freeCheckBox.setChecked(false);
                activity.onlyMeCheckBox.setChecked(true);
                activity.onlyFriendCheckBox.setChecked(false);
                return;
            case R.id.only_friend_rb:
            case R.id.only_friend_ly:
                activity.access = 1;
                activity.freeCheckBox.setChecked(false);
                activity.onlyMeCheckBox.setChecked(false);
                activity.onlyFriendCheckBox.setChecked(true);
                return;
            // Clicks from any other view leave the access value and the boxes unchanged.
            default:
                return;
        }
    }
}
