/*
 * Runnable that, when run, selects in the activity's message list the position captured at
 * construction.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

class BaseWhisperScrollTask implements Runnable {

	final BaseWhisperActivity activity;
	final int position;

	BaseWhisperScrollTask(BaseWhisperActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void run() {
		activity.messageListView.setSelection(position);
	}
}
