/*
 * Marks a single whisper read in storage by passing its id to WhisperDao.markRead, and changes
 * nothing else when the task runs.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import com.zallarix.ccplayer.servicemodules.dao.WhisperDao;
import com.zallarix.ccplayer.servicemodules.session.models.Whisper;

class DeleteWhisperDbRunnable implements Runnable {

    private final BaseWhisperActivity activity;
    private final Whisper whisper;

    DeleteWhisperDbRunnable(BaseWhisperActivity activity, Whisper whisper) {

        this.activity = activity;
        this.whisper = whisper;
    }

    @Override
    public void run() {
        WhisperDao.markRead(whisper.id);
    }
}
