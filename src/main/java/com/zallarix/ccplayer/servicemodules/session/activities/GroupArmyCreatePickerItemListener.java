/*
 * Reacts to the choice in GroupArmyCreateActivity's photo source list. It asks for the permission
 * that source needs, with the matching rationale text, and leaves the granted case to the
 * activity's camera or album permission callback.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.Manifest;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

import com.cyrovel.kxzd.R;

class GroupArmyCreatePickerItemListener implements AdapterView.OnItemClickListener {

    /*package*/ final GroupArmyCreateActivity activity;

    /*package*/ GroupArmyCreatePickerItemListener(GroupArmyCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 is the camera; every other row goes to the gallery.
        if (position == 0) {
            activity.requestPermission(Manifest.permission.CAMERA, R.string.rationale_msg_of_camera, activity.cameraPermission);
        } else {
            // Below API 16 (Jelly Bean) no storage permission is requested here, so the album
            // callback runs directly as if granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                activity.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, R.string.rationale_msg_of_gallery, activity.albumPermission);
            } else {
                activity.albumPermission.onPermissionGranted();
            }
        }
    }
}
