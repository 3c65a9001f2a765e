/*
 * Permission callback that starts the photo picker for the detail activity only after access is
 * granted. A denial is ignored and leaves the activity unchanged.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import com.zallarix.lib.permission.PermissionCallback;
import com.zallarix.util.PhotoPickerUtil;

class BaseArmyGalleryPermission implements PermissionCallback {

	final BaseArmyDetailActivity activity;

	BaseArmyGalleryPermission(BaseArmyDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPermissionDenied() {
		// ignore
	}

	@Override
	public void onPermissionGranted() {
		// Uses request code 1, while the album path uses 2.
		PhotoPickerUtil.startPhotoPicker(activity, 1);
	}
}
