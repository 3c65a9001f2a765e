/*
 * Opens the forgotten-password screen via LoginForgotActivity.start with the safety activity as
 * the context; it has the same effect as that screen's other forgot listener.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.login.activities.LoginForgotActivity;

class SafeForgotAltClickListener implements View.OnClickListener {

	final SettingSafeActivity activity;

	SafeForgotAltClickListener(SettingSafeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		LoginForgotActivity.start(activity);
	}

}
