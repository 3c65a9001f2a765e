/*
 * Closes the update activity whenever the dialog it is attached to is cancelled.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import android.content.DialogInterface;

class FinishCancelListener implements DialogInterface.OnCancelListener {

	final SettingUpdateActivity activity;

	FinishCancelListener(SettingUpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}

}
