/*
 * After location permission is granted, opens the area screen. Denial does nothing.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities.personalInfo;

import android.content.Intent;

import com.zallarix.lib.permission.PermissionCallback;

class AreaPermissionListener implements PermissionCallback {

    final PersonalInfoActivity activity;

    AreaPermissionListener(PersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionGranted() {
        Intent intent = new Intent(activity, PersonalInfoAreaActivity.class);
        activity.startActivity(intent);
    }


    @Override
    public void onPermissionDenied() {

    }
}
