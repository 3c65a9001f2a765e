/*
 * Permission callback that, once access is granted, opens the local album picker for the detail
 * activity and starts it for a result with request code 2. A denial does nothing, so no picker and
 * no message appear.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.content.Intent;

import com.zallarix.lib.localalbum.SystemAlbumActivity2;
import com.zallarix.lib.permission.PermissionCallback;
import com.cyrovel.kxzd.R;

class BaseArmyAlbumPermission implements PermissionCallback {

	final BaseArmyDetailActivity activity;

	BaseArmyAlbumPermission(BaseArmyDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPermissionDenied() {
		// ignore
	}

	@Override
	public void onPermissionGranted() {
		Intent intent = SystemAlbumActivity2.createIntent(activity, 1, false, true);
		activity.startActivityForResult(intent, 2);
		// Slides the picker in from the bottom; 0 means no exit animation for the current screen.
		activity.overridePendingTransition(R.anim.slide_bottom_in, 0);
	}
}
