/*
 * Deletes one whisper from storage by id, then checks the activity's in-memory whispers list. Only
 * when that list is empty does it post the deleted whisper, wrapped in a WhisperBox, on the
 * default EventBus.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import com.zallarix.ccplayer.servicemodules.dao.WhisperDao;
import com.zallarix.ccplayer.servicemodules.session.dto.WhisperBox;
import com.zallarix.ccplayer.servicemodules.session.models.Whisper;

import de.greenrobot.event.EventBus;

class DeleteWhisperRunnable implements Runnable {

    private final BaseWhisperActivity activity;
    private final Whisper whisper;

    DeleteWhisperRunnable(BaseWhisperActivity activity, Whisper whisper) {

        this.activity = activity;
        this.whisper = whisper;
    }

    @Override
    public void run() {
        WhisperDao.deleteWhisper(whisper.id);
        if (activity.whispers.size() == 0) {
            EventBus.getDefault().post(WhisperBox.of(whisper));
        }
    }
}
