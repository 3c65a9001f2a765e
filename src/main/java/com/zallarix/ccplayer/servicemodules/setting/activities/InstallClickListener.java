/*
 * On click, hands the file at filePath to ApkInstaller for installation and leaves the update
 * activity open, so the button can be pressed again.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import android.content.Context;
import android.view.View;

import com.zallarix.util.apk.ApkInstaller;

import java.io.File;

class InstallClickListener implements View.OnClickListener {

	final SettingUpdateActivity activity;
	final Context context;
	final String filePath;

	InstallClickListener(SettingUpdateActivity activity, Context context, String filePath) {
		this.activity = activity;
		this.context = context;
		this.filePath = filePath;
	}

	@Override
	public void onClick(View v) {
		ApkInstaller.install(context, new File(filePath));
	}

}
