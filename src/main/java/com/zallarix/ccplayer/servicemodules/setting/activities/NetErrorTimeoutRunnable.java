/*
 * Runs ten seconds after a password check is sent from the binding screen; if the static
 * lastSendTime is still positive, it clears it and shows the network-error toast once.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

class NetErrorTimeoutRunnable implements Runnable {

	final PasswordConfirmClickListener listener;

	NetErrorTimeoutRunnable(PasswordConfirmClickListener listener) {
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
