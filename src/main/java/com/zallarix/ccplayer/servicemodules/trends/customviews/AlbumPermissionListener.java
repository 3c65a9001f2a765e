/*
 * Opens the system album picker once album access is granted, sliding it up from the bottom; a
 * denial does nothing.
 */
package com.zallarix.ccplayer.servicemodules.trends.customviews;

import android.content.Intent;

import com.zallarix.ccplayer.servicemodules.photowall.activities.PhotoWallPublishActivity;
import com.zallarix.lib.localalbum.SystemAlbumActivity2;
import com.zallarix.lib.permission.PermissionCallback;
import com.cyrovel.kxzd.R;

class AlbumPermissionListener implements PermissionCallback {
	final SendPicManager owner;

	AlbumPermissionListener(SendPicManager owner) {
		this.owner = owner;
	}

	@Override
	public void onPermissionGranted() {
		// Free slots are maxCount minus the pictures already chosen: maxCount 9 with three photos
		// plus the add tile gives 6.
		Intent intent = SystemAlbumActivity2.createIntent(owner.activity,
				owner.maxCount - owner.getPicCount(),
				owner.maxCount > 1,
				owner.activity instanceof PhotoWallPublishActivity,
				owner.picUrls);

		if (owner.activity instanceof PhotoWallPublishActivity) {
			intent.putExtra("type", 1);
		}

		// Code 2 returns into the album branch of SendPicManager.onActivityResult.
		owner.activity.startActivityForResult(intent, 2);
		owner.activity.overridePendingTransition(R.anim.slide_bottom_in, 0);
	}

	@Override
	public void onPermissionDenied() {

	}
}
