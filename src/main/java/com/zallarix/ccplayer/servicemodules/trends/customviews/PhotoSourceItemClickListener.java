/*
 * Handles the choice made in the media dialog: row 0 asks for camera permission and any other row
 * asks for storage permission, each with its own rationale and the matching listener from
 * SendPicManager.
 */
package com.zallarix.ccplayer.servicemodules.trends.customviews;

import android.Manifest;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

import com.cyrovel.kxzd.R;

class PhotoSourceItemClickListener implements AdapterView.OnItemClickListener {

	final SendPicManager owner;

	PhotoSourceItemClickListener(SendPicManager owner) {
		this.owner = owner;
	}

	/*
	 * 0 拍照 1 从相册中获取
	 */
	public void onItemClick(AdapterView<?> arg0, View view, int index, long arg3) {
		if (index == 0) {
			owner.requestPermission(Manifest.permission.CAMERA, R.string.rationale_msg_of_camera, owner.cameraPermission);
		} else {
			// Below API 16, where READ_EXTERNAL_STORAGE does not exist, the album opens without
			// asking.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				owner.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, R.string.rationale_msg_of_gallery, owner.albumPermission);
			} else {
				owner.albumPermission.onPermissionGranted();
			}
		}
	}
}
