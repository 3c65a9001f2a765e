/*
 * Stores the loaded group on GroupDetailActivity, then redraws its views. The field is set before
 * updateViews so the redraw reads the new group. On error, the old group stays shown.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.session.models.Group;

class GroupDetailLoadCallback implements CommonData.ResultCallback<Group> {

    /*package*/ final GroupDetailActivity activity;

    /*package*/ GroupDetailLoadCallback(GroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int errCode, String errMsg) {
    }

    @Override
    public void onSuccess(Group obj) {
        activity.group = obj;
        activity.updateViews();
    }
}
