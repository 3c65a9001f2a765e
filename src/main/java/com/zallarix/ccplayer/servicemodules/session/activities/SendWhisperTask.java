/*
 * Background half of sending a whisper: inserts it through WhisperDao, stores the returned id on
 * it, then posts AddWhisperRunnable to the UI thread.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import com.zallarix.ccplayer.servicemodules.dao.WhisperDao;
import com.zallarix.ccplayer.servicemodules.session.models.Whisper;

class SendWhisperTask implements Runnable {
    final BaseWhisperActivity activity;
    final Whisper whisper;

    SendWhisperTask(BaseWhisperActivity activity, Whisper whisper) {
        this.activity = activity;
        this.whisper = whisper;
    }

    @Override
    public void run() {
        // The id must be set before posting, since AddWhisperRunnable logs and sends using it.
        whisper.id = WhisperDao.insertWhisper(whisper);
        activity.runOnUiThread(new AddWhisperRunnable(this));
    }
}
