/*
 * Loads a session's draft and counts, then marks the session read; every result is written into
 * fields on the activity.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import com.zallarix.ccplayer.servicemodules.dao.SessionDao;

class LoadDataRunnable implements Runnable {

    private final BaseWhisperActivity activity;

    LoadDataRunnable(BaseWhisperActivity activity) {

        this.activity = activity;
    }

    @Override
    public void run() {

        activity.loadDraft();

        if (activity.fromType == 2) {
        }
        activity.pageCount = SessionDao.getWhisperCount(activity.sessionId);
        // Subtracts 18 from the total, so the result can go negative: a session with 10 whispers
        // gives -8.
        activity.remainingCount = activity.pageCount - 18;
        activity.historyCount = SessionDao.getHistoryCount(activity.sessionId);
        SessionDao.markSessionRead(activity.sessionId);
    }
}
