/*
 * Writes the activity's current draftWhisper through WhisperDao.replaceWhisper, reading the field
 * when run; DeleteWhisperByKeyRunnable removes such drafts.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import com.zallarix.ccplayer.servicemodules.dao.WhisperDao;

class SaveDraftRunnable implements Runnable {
    final BaseWhisperActivity activity;

    SaveDraftRunnable(BaseWhisperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        WhisperDao.replaceWhisper(activity.draftWhisper);
    }
}
