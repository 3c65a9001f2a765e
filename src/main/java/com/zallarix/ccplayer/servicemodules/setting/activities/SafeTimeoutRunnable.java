/*
 * Ten seconds after a password check from the safety screen, it shows the network-error toast
 * through the listener's context if the shared lastSendTime is still positive, and sets it to 0 so
 * it fires once.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

class SafeTimeoutRunnable implements Runnable {

	final SafePasswordConfirmClickListener listener;

	SafeTimeoutRunnable(SafePasswordConfirmClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		// 超时
		if (SettingBindAcctActivity.lastSendTime > 0) {
			SettingBindAcctActivity.lastSendTime = 0;
			ToastUtils.showToastQuiet(listener.context, AppInfoUtil
					.getString(R.string.net_error_tips));
		}
	}

}
