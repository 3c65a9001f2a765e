/*
 * Asks for fine location permission when the view is tapped. The result goes to
 * activity.storagePermission.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities.personalInfo;

import android.Manifest;
import android.view.View;

import com.cyrovel.kxzd.R;

class LocationPermissionClickListener implements View.OnClickListener {

    final PersonalInfoActivity activity;

    LocationPermissionClickListener(PersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The callback passed is activity.storagePermission, so its grant and deny handlers decide
        // what follows.
        activity.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, R.string.rationale_msg_of_location, activity.storagePermission);
    }
}
