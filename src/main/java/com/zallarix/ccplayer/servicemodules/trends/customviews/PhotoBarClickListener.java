/*
 * Handles taps on the picture grid: the photo tile opens the camera-or-album dialog, and the
 * delete icon only asks a BasePublishActivity to refresh its state.
 */
package com.zallarix.ccplayer.servicemodules.trends.customviews;

import android.view.View;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.servicemodules.trends.activities.BasePublishActivity;
import com.cyrovel.kxzd.R;

class PhotoBarClickListener implements View.OnClickListener {
	final SendPicManager owner;

	final BaseActivity activity;

	PhotoBarClickListener(SendPicManager owner, BaseActivity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	public void onClick(View v) {
		if (v.getId() == R.id.iv_photo) {
			owner.showMediaDialog();
		} else if (v.getId() == R.id.iv_delete) {
			// Nothing is removed from picUrls here, and other activities ignore the delete tap.
			if (activity instanceof BasePublishActivity) {
				((BasePublishActivity)activity).refreshState();
			}
		}
	}
}
