/*
 * On a view click, looks up the entry for downloadUrl, calls a(true) on it when one is found, and
 * then finishes the update activity.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import android.view.View;

class CancelDownloadClickListener implements View.OnClickListener {

	final SettingUpdateActivity activity;

	CancelDownloadClickListener(SettingUpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		com.lzy.okserver.download.c task = com.lzy.okserver.download.d.a().d(activity.downloadUrl);
		if (task != null) {
			task.a(true);
		}
		activity.finish();
	}

}
