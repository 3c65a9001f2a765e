/*
 * Runnable that loads the group chat's saved draft into the activity when run.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

class GroupWhisperInitTask implements Runnable {

	final GroupWhisperActivity activity;

	GroupWhisperInitTask(GroupWhisperActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadDraft();
	}
}
