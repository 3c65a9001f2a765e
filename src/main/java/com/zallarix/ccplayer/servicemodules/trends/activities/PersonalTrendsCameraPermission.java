/*
 * Permission callback that starts the photo picker with request code 1 for PersonalTrendsActivity
 * once permission is granted; a denial is ignored.
 */
package com.zallarix.ccplayer.servicemodules.trends.activities;

import com.zallarix.lib.permission.PermissionCallback;
import com.zallarix.util.PhotoPickerUtil;

class PersonalTrendsCameraPermission implements PermissionCallback {
    final PersonalTrendsActivity activity;

    PersonalTrendsCameraPermission(PersonalTrendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionGranted() {
        PhotoPickerUtil.startPhotoPicker(activity, 1);
    }

    @Override
    public void onPermissionDenied() {

    }
}
