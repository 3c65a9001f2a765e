/*
 * Starts the photo picker through PhotoPickerUtil with code 1 once camera permission is granted; a
 * denial does nothing.
 */
package com.zallarix.ccplayer.servicemodules.trends.customviews;

import com.zallarix.lib.permission.PermissionCallback;
import com.zallarix.util.PhotoPickerUtil;

class CameraPermissionListener implements PermissionCallback {
	final SendPicManager owner;

	CameraPermissionListener(SendPicManager owner) {
		this.owner = owner;
	}

	@Override
	public void onPermissionGranted() {
		PhotoPickerUtil.startPhotoPicker(owner.activity, 1);
	}

	@Override
	public void onPermissionDenied() {

	}
}
