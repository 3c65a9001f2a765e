/*
 * After permission is granted, opens TrendsPublishActivity from the fragment's host activity with
 * the selectPhoto and fromMySpace flags set.
 */
package com.zallarix.ccplayer.servicemodules.trends.fragments;

import android.content.Intent;

import com.zallarix.ccplayer.servicemodules.trends.activities.TrendsPublishActivity;
import com.zallarix.lib.permission.PermissionCallback;
import com.cyrovel.kxzd.R;

class PublishPermissionListener implements PermissionCallback {
	final GameHubFragment fragment;

	PublishPermissionListener(GameHubFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPermissionDenied() {

	}

	@Override
	public void onPermissionGranted() {
		if (fragment.getActivity() != null) {
			Intent toTrendsPublishIntent = new Intent(fragment.getActivity(),TrendsPublishActivity.class);
			toTrendsPublishIntent.putExtra("selectPhoto", true);
			toTrendsPublishIntent.putExtra("fromMySpace", true);
			// The request is started on the activity, so its result arrives in the activity's
			// onActivityResult.
			fragment.getActivity().startActivityForResult(toTrendsPublishIntent, 1);
			// Must follow the start call to replace that launch's default animation with the
			// bottom slide-in.
			fragment.getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, 0);
		}
	}
}
