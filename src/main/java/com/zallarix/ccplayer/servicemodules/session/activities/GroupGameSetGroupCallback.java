/*
 * Stores the loaded group on GroupGameSetActivity, then calls refreshState so the refresh reads
 * the new group. Load errors are ignored and the old state stays.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.session.models.Group;

class GroupGameSetGroupCallback implements CommonData.ResultCallback<Group> {

    /*package*/ final GroupGameSetActivity activity;

    /*package*/ GroupGameSetGroupCallback(GroupGameSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int errCode, String errMsg) {
    }

    @Override
    public void onSuccess(Group obj) {
        activity.group = obj;
        activity.refreshState();
    }
}
