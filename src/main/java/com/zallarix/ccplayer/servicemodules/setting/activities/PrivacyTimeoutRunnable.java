/*
 * Timeout for a privacy-switch request: if requestTime is still positive, it resets it, hides the
 * progress dialog, shows the no-network tip and sets pendingSwitch to the opposite of its current
 * state.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import com.zallarix.widget.util.ToastUtils;

class PrivacyTimeoutRunnable implements Runnable {

	final SettingPrivacyActivity activity;

	PrivacyTimeoutRunnable(SettingPrivacyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.requestTime > 0) {
			activity.requestTime = 0;
			activity.hideProcessingDialog();
			ToastUtils.showToastQuiet(activity.getApplicationContext(), activity.noNetWorkTips);
			activity.pendingSwitch.setSwitchState(!activity.pendingSwitch.getSwitchState());
		}
	}

}
