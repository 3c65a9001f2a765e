package com.zallarix.ccplayer.servicemodules.session.activities;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.dao.WhisperDao;
import com.zallarix.ccplayer.servicemodules.session.models.Whisper;

/**
 * Clears the chat with this user: the messages and the session row go; an open chat empties its
 * list on the posted event.
 */
class ClearHistoryConfirmListener implements View.OnClickListener {

    final SessionDetailActivity activity;

    ClearHistoryConfirmListener(SessionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        WhisperDao.deleteSessionAsync(activity.userId, Whisper.P_CHAT, true);
    }
}
