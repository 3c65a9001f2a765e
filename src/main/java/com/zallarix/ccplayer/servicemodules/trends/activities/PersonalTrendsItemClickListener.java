/*
 * Item click handler for the photo source list: row 0 requests the camera permission with the
 * activity's permissionCallback, and every other row requests storage read access with
 * fallbackPermissionCallback.
 */
package com.zallarix.ccplayer.servicemodules.trends.activities;

import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

import com.cyrovel.kxzd.R;

class PersonalTrendsItemClickListener implements AdapterView.OnItemClickListener {
    final PersonalTrendsActivity activity;

    PersonalTrendsItemClickListener(PersonalTrendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (position == 0) {
            activity.requestPermission("android.permission.CAMERA", R.string.rationale_msg_of_camera, activity.permissionCallback);
        } else if (Build.VERSION.SDK_INT >= 16) {
            activity.requestPermission("android.permission.READ_EXTERNAL_STORAGE", R.string.rationale_msg_of_gallery, activity.fallbackPermissionCallback);
        } else {
            activity.fallbackPermissionCallback.onPermissionGranted();
        }
    }
}
