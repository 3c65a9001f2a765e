/*
 * Closes the update activity on any click of the view it is attached to, with no other effect.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

	final SettingUpdateActivity activity;

	CloseClickListener(SettingUpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
