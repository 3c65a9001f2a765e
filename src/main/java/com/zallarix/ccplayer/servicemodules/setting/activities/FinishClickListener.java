/*
 * Finishes the update activity on any click of its view and does nothing else.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

	final SettingUpdateActivity activity;

	FinishClickListener(SettingUpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
