/*
 * UI-thread step that reports success when no number matched and so no server query was made.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

class PhoneContactSucceedTask implements Runnable {

	final PhoneContactLoader loader;

	PhoneContactSucceedTask(PhoneContactLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		loader.activity.succeed();
	}
}
