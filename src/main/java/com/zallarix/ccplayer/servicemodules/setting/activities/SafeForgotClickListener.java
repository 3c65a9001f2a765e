/*
 * Starts LoginForgotActivity from the safety activity on any click, with no check and no other
 * state change.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.login.activities.LoginForgotActivity;

class SafeForgotClickListener implements View.OnClickListener {

	final SettingSafeActivity activity;

	SafeForgotClickListener(SettingSafeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		LoginForgotActivity.start(activity);
	}

}
