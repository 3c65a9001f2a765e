/*
 * Starts the photo picker once camera permission is granted. Denial does nothing.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities.personalInfo;

import com.zallarix.lib.permission.PermissionCallback;
import com.zallarix.util.PhotoPickerUtil;

class CameraPermissionListener implements PermissionCallback {

    final PersonalInfoActivity activity;

    CameraPermissionListener(PersonalInfoActivity activity) {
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
