/*
 * On click, deletes the stored group chat session for GroupGameSetActivity's groupId through
 * WhisperDao, asynchronously. It sends no network request and updates no view here.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.dao.WhisperDao;
import com.zallarix.ccplayer.servicemodules.session.models.Whisper;

class GroupGameSetDisbandListener implements View.OnClickListener {

    /*package*/ final GroupGameSetActivity activity;

    /*package*/ GroupGameSetDisbandListener(GroupGameSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        WhisperDao.deleteSessionAsync(activity.groupId, Whisper.G_CHAT, false);
    }
}
