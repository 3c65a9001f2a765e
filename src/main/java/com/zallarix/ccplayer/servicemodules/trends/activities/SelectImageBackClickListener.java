/*
 * Back-click listener that leaves SelectImageActivity for HomeActivity when inType is 0, or for
 * PersonalTrendsActivity for any other inType, starting the target with a fixed set of intent
 * flags.
 */
package com.zallarix.ccplayer.servicemodules.trends.activities;

import android.content.Intent;
import android.view.View;

import com.zallarix.ccplayer.servicemodules.HomeActivity;

class SelectImageBackClickListener implements View.OnClickListener {
    final SelectImageActivity activity;

    SelectImageBackClickListener(SelectImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        if (activity.inType == 0) {
            intent = new Intent(activity, HomeActivity.class);
        } else {
            intent = new Intent(activity, PersonalTrendsActivity.class);
        }
        intent.setFlags(603979776);
        activity.startActivity(intent);
    }
}
