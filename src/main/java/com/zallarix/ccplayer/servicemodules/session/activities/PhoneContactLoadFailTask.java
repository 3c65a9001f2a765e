/*
 * UI-thread step that reports failure when the contact query returns null.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

class PhoneContactLoadFailTask implements Runnable {

	final PhoneContactLoader loader;

	PhoneContactLoadFailTask(PhoneContactLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		loader.activity.fail();
	}
}
