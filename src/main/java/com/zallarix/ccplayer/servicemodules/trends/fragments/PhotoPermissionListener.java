/*
 * After the photo permission is granted, opens the photo picker on the fragment's activity. A
 * denial does nothing, and a detached fragment is skipped.
 */
package com.zallarix.ccplayer.servicemodules.trends.fragments;

import com.zallarix.lib.permission.PermissionCallback;
import com.zallarix.util.PhotoPickerUtil;

class PhotoPermissionListener implements PermissionCallback {
	final GameHubFragment fragment;

	PhotoPermissionListener(GameHubFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPermissionDenied() {
	}

	@Override
	public void onPermissionGranted() {
		if (fragment.getActivity() != null) {
			PhotoPickerUtil.startPhotoPicker(fragment.getActivity(), 1);
		}
	}
}
