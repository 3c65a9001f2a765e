/*
 * Maps a list click to a permission request: item 0 asks for the camera and any other item asks
 * for storage read access, each with its rationale string and the fragment listener to call when
 * granted.
 */
package com.zallarix.ccplayer.servicemodules.login.fragments;

import android.Manifest;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

import com.cyrovel.kxzd.R;

class PermissionItemClickListener implements AdapterView.OnItemClickListener {

    final RegisterImproveDataFragment fragment;

    PermissionItemClickListener(RegisterImproveDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            fragment.requestPermission(Manifest.permission.CAMERA,
                    R.string.rationale_msg_of_camera, fragment.cameraPermissionListener);

        } else {
            // READ_EXTERNAL_STORAGE exists from API 16. Below that no request is made and the
            // album listener is told directly that access is granted.
            if (Build.VERSION.SDK_INT >= 16) {
                fragment.requestPermission(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        R.string.rationale_msg_of_gallery, fragment.albumPermissionListener);
            } else {
                fragment.albumPermissionListener.onPermissionGranted();
            }
        }
    }
}
