/*
 * Responds to the camera permission result: on grant it opens the photo picker on the adapter's
 * activity with argument 1, and on denial it does nothing.
 */
package com.zallarix.widget.emotionkbd;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.lib.permission.PermissionCallback;
import com.zallarix.util.PhotoPickerUtil;

class CameraPermissionListener implements PermissionCallback {

    final ChatMoreAdapter adapter;

    CameraPermissionListener(ChatMoreAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onPermissionDenied() {

    }

    @Override
    public void onPermissionGranted() {
        PhotoPickerUtil.startPhotoPicker((BaseActivity)adapter.getContext(), 1);
    }
}
