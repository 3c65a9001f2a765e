/*
 * Once the requested permission is granted, calls PhotoPickerUtil.startPhotoPicker for
 * RegisterImproveDataFragment with 1 as its second argument; a denial is ignored.
 */
package com.zallarix.ccplayer.servicemodules.login.fragments;

import com.zallarix.lib.permission.PermissionCallback;
import com.zallarix.util.PhotoPickerUtil;

class CameraPermissionListener implements PermissionCallback {
    final RegisterImproveDataFragment fragment;

    CameraPermissionListener(RegisterImproveDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPermissionGranted() {
        PhotoPickerUtil.startPhotoPicker(fragment, 1);
    }

    @Override
    public void onPermissionDenied() {

    }
}
