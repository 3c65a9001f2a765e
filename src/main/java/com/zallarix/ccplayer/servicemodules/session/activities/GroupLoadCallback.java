/*
 * Receives a loaded Group for a BaseArmyDetailActivity. On success it stores the group on the
 * activity and redraws views only when the group is non-null; errors are ignored and leave the
 * previous group in place.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.session.models.Group;

class GroupLoadCallback implements CommonData.ResultCallback<Group> {

    private final BaseArmyDetailActivity activity;

    GroupLoadCallback(BaseArmyDetailActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onSuccess(Group group) {
        activity.group = group;
        if (activity.group != null) {
            activity.updateViews();
        }
    }

    @Override
    public void onError(int errorCode, String message) {

    }
}
