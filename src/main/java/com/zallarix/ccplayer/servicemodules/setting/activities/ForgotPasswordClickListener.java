/*
 * Opens the forgotten-password screen through LoginForgotActivity.start with the binding activity
 * as the context, whichever view was clicked.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.login.activities.LoginForgotActivity;

class ForgotPasswordClickListener implements View.OnClickListener {

	final SettingBindAcctActivity activity;

	ForgotPasswordClickListener(SettingBindAcctActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		LoginForgotActivity.start(activity);
	}

}
