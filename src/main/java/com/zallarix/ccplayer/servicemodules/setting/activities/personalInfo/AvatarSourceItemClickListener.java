/*
 * Reacts to a choice in the avatar source list. Position 0 asks for camera permission. Any other
 * position goes to the album path.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities.personalInfo;

import android.Manifest;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

import com.cyrovel.kxzd.R;

class AvatarSourceItemClickListener implements AdapterView.OnItemClickListener {

    final PersonalInfoActivity activity;

    AvatarSourceItemClickListener(PersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            activity.requestPermission(Manifest.permission.CAMERA, R.string.rationale_msg_of_camera, activity.cameraPermission);
        } else {
            // READ_EXTERNAL_STORAGE exists only from API 16. Older devices skip the request and
            // call the grant handler directly.
            if (Build.VERSION.SDK_INT >= 16) {
                activity.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, R.string.rationale_msg_of_gallery, activity.albumPermission);
            } else {
                activity.albumPermission.onPermissionGranted();
            }
        }
    }
}
