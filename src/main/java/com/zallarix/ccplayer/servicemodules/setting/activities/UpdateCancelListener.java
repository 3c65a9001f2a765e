/*
 * Closes the update activity when the dialog it is attached to is cancelled; nothing else happens
 * on cancel.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import android.content.DialogInterface;

class UpdateCancelListener implements DialogInterface.OnCancelListener {

	final SettingUpdateActivity activity;

	UpdateCancelListener(SettingUpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}

}
