/*
 * Deletes the stored drafts that match the activity's draftWhisper by its sType and rId, reading
 * draftWhisper when run rather than when built.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import com.zallarix.ccplayer.servicemodules.dao.WhisperDao;

class DeleteWhisperByKeyRunnable implements Runnable {
    final BaseWhisperActivity activity;

    DeleteWhisperByKeyRunnable(BaseWhisperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        WhisperDao.deleteDrafts(activity.draftWhisper.sType, activity.draftWhisper.rId);
    }
}
