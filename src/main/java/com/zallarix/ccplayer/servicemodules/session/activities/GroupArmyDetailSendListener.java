/*
 * On click, deletes the stored group chat session for the activity's groupId through WhisperDao,
 * asynchronously and with false as the last flag. No view is updated here.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.dao.WhisperDao;
import com.zallarix.ccplayer.servicemodules.session.models.Whisper;

class GroupArmyDetailSendListener implements View.OnClickListener {

    /*package*/ final GroupArmyDetailActivity activity;

    /*package*/ GroupArmyDetailSendListener(GroupArmyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        WhisperDao.deleteSessionAsync(activity.groupId, Whisper.G_CHAT, false);
    }
}
