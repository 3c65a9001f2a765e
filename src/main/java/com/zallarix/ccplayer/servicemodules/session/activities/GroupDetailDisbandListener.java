package com.zallarix.ccplayer.servicemodules.session.activities;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.dao.WhisperDao;
import com.zallarix.ccplayer.servicemodules.session.models.Whisper;

class GroupDetailDisbandListener implements View.OnClickListener {

    /*package*/ final GroupDetailActivity activity;

    /*package*/ GroupDetailDisbandListener(GroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Clearing the chat leaves clearToastSuppressed false, unlike the quit listener, which sets
        // it to true.
        activity.clearToastSuppressed = false;
        WhisperDao.deleteSessionAsync(activity.groupId, Whisper.G_CHAT, false);
    }
}
