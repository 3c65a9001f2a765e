/*
 * One countdown step: runs tickCountdown on the activity, which it reaches through the looping
 * runnable.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

class CountdownTickRunnable implements Runnable {

	final CountdownRunnable listener;

	CountdownTickRunnable(CountdownRunnable listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.tickCountdown();
	}

}
