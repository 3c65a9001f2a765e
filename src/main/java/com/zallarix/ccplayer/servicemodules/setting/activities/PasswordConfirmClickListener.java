/*
 * Handles the confirm button of the password dialog on the binding screen. It rejects blank input,
 * stamps the send time, arms a ten-second NetErrorTimeoutRunnable, shows the progress dialog and
 * calls verifyPassword with a PasswordConfirmCallback.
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

class PasswordConfirmClickListener implements DialogInterface.OnClickListener {

	final SettingBindAcctActivity activity;
	final Context context;

	PasswordConfirmClickListener(SettingBindAcctActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Empty input, or input of only spaces, only shows a toast. Other input is sent trimmed.
		if (TextUtils.isEmpty(activity.passwordDialog.getEditText().getText().toString().trim())) {
			ToastUtils.showToast(AppInfoUtil.getString(R.string.password_is_empty));
		} else {
			ToastUtils.cancelToast();
			// A positive lastSendTime is what makes the timeout runnable show its toast after
			// 10000 ms; the value is static, so the safety-screen listener writes the same field.
			SettingBindAcctActivity.lastSendTime = TimeUtil.getServerSeconds();
			new Handler().postDelayed(new NetErrorTimeoutRunnable(this), 10000);
			activity.showProcessingDialog(true);
			ApiRequests.verifyPassword(activity,
			                           activity.passwordDialog.getEditText().getText().toString().trim(), new PasswordConfirmCallback(this));
		}
	}

}
