/*
 * When the dialog is cancelled, looks up an entry for the activity's downloadUrl, calls a(true) on
 * it if one exists, and then closes the activity.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import android.content.DialogInterface;

class CancelDownloadCancelListener implements DialogInterface.OnCancelListener {

	final SettingUpdateActivity activity;

	CancelDownloadCancelListener(SettingUpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		com.lzy.okserver.download.c task = com.lzy.okserver.download.d.a().d(activity.downloadUrl);
		if (task != null) {
			task.a(true);
		}
		activity.finish();
	}

}
