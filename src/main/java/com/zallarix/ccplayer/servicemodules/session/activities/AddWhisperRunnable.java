/*
 * UI-thread half of sending a whisper: appends the already stored whisper to the activity's list,
 * scrolls to the bottom, logs, then calls sendWhisper with it.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import com.zallarix.util.AppLogger;

class AddWhisperRunnable implements Runnable {
    final SendWhisperTask task;

    AddWhisperRunnable(SendWhisperTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.whispers.add(task.whisper);
        task.activity.notifyAndScrollToBottom();
        if (AppLogger.isDebugEnabled()) {
            // The id logged here is the row id that SendWhisperTask stored on the whisper.
            AppLogger.logDebug("HomeActivity", "sendWhisperInner msgType = " + task.whisper.msgType + " localId = " + task.whisper.id);
        }
        task.activity.sendWhisper(task.whisper, false);
    }
}
