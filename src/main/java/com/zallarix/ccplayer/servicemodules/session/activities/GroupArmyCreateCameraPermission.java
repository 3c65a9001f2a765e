/*
 * Opens the photo picker for GroupArmyCreateActivity once camera permission is granted. A denial
 * is ignored and leaves the screen unchanged.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import com.zallarix.lib.permission.PermissionCallback;
import com.zallarix.util.PhotoPickerUtil;

class GroupArmyCreateCameraPermission implements PermissionCallback {

    /*package*/ final GroupArmyCreateActivity activity;

    /*package*/ GroupArmyCreateCameraPermission(GroupArmyCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionDenied() {
    }

    @Override
    public void onPermissionGranted() {
        PhotoPickerUtil.startPhotoPicker(activity, 1);
    }
}
