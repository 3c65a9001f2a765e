/*
 * UI-thread step that reports failure after the loader throws.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

class PhoneContactFailTask implements Runnable {

	final PhoneContactLoader loader;

	PhoneContactFailTask(PhoneContactLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		loader.activity.fail();

	}
}
