/*
 * Saves new text for one whisper's stored row, found by whisper.id, through
 * WhisperDao.updateMessage.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import com.zallarix.ccplayer.servicemodules.dao.WhisperDao;
import com.zallarix.ccplayer.servicemodules.session.models.Whisper;

class UpdateWhisperRunnable implements Runnable {
    final BaseWhisperActivity activity;
    final Whisper whisper;
    final String text;

    UpdateWhisperRunnable(BaseWhisperActivity activity, Whisper whisper, String text) {
        this.activity = activity;
        this.whisper = whisper;
        this.text = text;
    }

    @Override
    public void run() {
        // whisper.id is read when this runs, so whatever id the whisper holds at that moment is
        // the row that gets updated.
        WhisperDao.updateMessage(whisper.id, text);
    }
}
