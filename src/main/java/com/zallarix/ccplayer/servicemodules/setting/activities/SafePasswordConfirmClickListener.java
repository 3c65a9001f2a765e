/*
 * Handles the confirm button of the password dialog on the safety screen. It rejects blank input,
 * stamps the send time, arms a ten-second SafeTimeoutRunnable, shows the progress dialog and calls
 * verifyPassword with a SafePasswordCallback.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.TimeUtil;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

class SafePasswordConfirmClickListener implements DialogInterface.OnClickListener {

	final SettingSafeActivity activity;
	final Context context;

	SafePasswordConfirmClickListener(SettingSafeActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Empty input, or input of only spaces, only toasts. Other input is sent trimmed, as the
		// password was set.
		if (TextUtils.isEmpty(activity.passwordDialog.getEditText().getText().toString().trim())) {
			ToastUtils.showToast(AppInfoUtil.getString(R.string.password_is_empty));
		} else {
			ToastUtils.cancelToast();
			// The timestamp goes into SettingBindAcctActivity's static lastSendTime rather than a
			// field of this screen, so checks on both screens and both timeout runnables read and
			// clear one shared value.
			SettingBindAcctActivity.lastSendTime = TimeUtil.getServerSeconds();
			new Handler().postDelayed(new SafeTimeoutRunnable(this), 10000);
			activity.showProcessingDialog(true);
			ApiRequests.verifyPassword(activity,
			                           activity.passwordDialog.getEditText().getText().toString().trim(), new SafePasswordCallback(this));
		}
	}

}
