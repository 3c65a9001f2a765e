/*
 * Hands the file at filePath to ApkInstaller on click, then finishes the update activity; the
 * finish call comes only after the install call has returned.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import android.content.Context;
import android.view.View;

import com.zallarix.util.apk.ApkInstaller;

import java.io.File;

class InstallFinishClickListener implements View.OnClickListener {

	final SettingUpdateActivity activity;
	final Context context;
	final String filePath;

	InstallFinishClickListener(SettingUpdateActivity activity, Context context, String filePath) {
		this.activity = activity;
		this.context = context;
		this.filePath = filePath;
	}

	@Override
	public void onClick(View v) {
		ApkInstaller.install(context, new File(filePath));
		activity.finish();
	}

}
