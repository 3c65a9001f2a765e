/*
 * Marks one whisper read by its id, then sets the state of the session keyed by that whisper's rId
 * to 1, in that order, each step through its own DAO.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import com.zallarix.ccplayer.servicemodules.dao.SessionDao;
import com.zallarix.ccplayer.servicemodules.dao.WhisperDao;
import com.zallarix.ccplayer.servicemodules.session.models.Whisper;

class DeleteWhisperAndMarkRunnable implements Runnable {

    private final BaseWhisperActivity activity;
    private final Whisper whisper;

    DeleteWhisperAndMarkRunnable(BaseWhisperActivity activity, Whisper whisper) {

        this.activity = activity;
        this.whisper = whisper;
    }

    @Override
    public void run() {
        WhisperDao.markRead(whisper.id);

        SessionDao.updateSessionState(whisper.rId, 1);
    }
}
