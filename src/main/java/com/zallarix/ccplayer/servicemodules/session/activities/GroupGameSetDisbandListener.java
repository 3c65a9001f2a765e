package com.zallarix.ccplayer.servicemodules.session.activities;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.dao.WhisperDao;

class GroupGameSetDisbandListener implements View.OnClickListener {

    /*package*/ final GroupGameSetActivity activity;

    /*package*/ GroupGameSetDisbandListener(GroupGameSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Removes this group's stored session in the background; no dialog or flag is set first.
        WhisperDao.deleteSessionAsync(activity.groupId, 2, false);
    }
}
