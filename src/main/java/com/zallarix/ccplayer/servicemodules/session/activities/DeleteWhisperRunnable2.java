package com.zallarix.ccplayer.servicemodules.session.activities;

import com.zallarix.ccplayer.servicemodules.dao.WhisperDao;

class DeleteWhisperRunnable2 implements Runnable {
    final BaseWhisperActivity activity;

    DeleteWhisperRunnable2(BaseWhisperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Writes the current draftWhisper through replaceWhisper. The field is read when this
        // runs.
        WhisperDao.replaceWhisper(activity.draftWhisper);
    }
}
