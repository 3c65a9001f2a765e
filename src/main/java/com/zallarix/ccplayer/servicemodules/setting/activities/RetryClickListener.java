/*
 * Restarts the download on click. When versionType is 2 and an update dialog exists, the dialog is
 * dismissed first; otherwise it is left as it is.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import android.content.Context;
import android.view.View;

class RetryClickListener implements View.OnClickListener {

	final SettingUpdateActivity activity;
	final Context context;

	RetryClickListener(SettingUpdateActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		if (activity.versionType == 2 && activity.updateDialog != null) {
			activity.updateDialog.dismiss();
		}
		activity.startDownload(context);
	}

}
