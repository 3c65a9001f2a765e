/*
 * Forwards the activity's replyWhisper to its shareTarget with its chatType, reading all three
 * fields when run rather than when built.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

class ForwardToSessionRunnable implements Runnable {
    final BaseWhisperActivity activity;

    ForwardToSessionRunnable(BaseWhisperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.forwardToSession(activity.replyWhisper, activity.shareTarget, activity.chatType);
    }
}
