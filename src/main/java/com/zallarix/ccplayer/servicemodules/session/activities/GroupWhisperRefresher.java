package com.zallarix.ccplayer.servicemodules.session.activities;

/**
 * Sends the pending forward with the activity's reply whisper, share target and chat type as they
 * are when run.
 */
class GroupWhisperRefresher implements Runnable {

	final GroupWhisperActivity activity;

	GroupWhisperRefresher(GroupWhisperActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.forwardToSession(activity.replyWhisper, activity.shareTarget, activity.chatType);
	}
}
