/*
 * Loops once a second while countdownSeconds is positive and posts a tick to the UI thread each
 * time; the loop never changes the count itself.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import android.os.SystemClock;

class CountdownRunnable implements Runnable {

	final SettingBindAcctActivity activity;

	CountdownRunnable(SettingBindAcctActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		while (activity.countdownSeconds > 0) {
			activity.runOnUiThread(new CountdownTickRunnable(this));

			SystemClock.sleep(1000);
		}
	}

}
