/*
 * Receives the loaded Group for the army-call detail screen, shows its info, and then chains a
 * game lookup by the group's tag. Errors leave the screen unchanged.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.session.models.Group;

class ArmyCallGroupCallback implements CommonData.ResultCallback<Group> {
    final GroupArmyCallDetailActiviy activity;

    ArmyCallGroupCallback(GroupArmyCallDetailActiviy activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int code, String msg) {

    }

    @Override
    public void onSuccess(Group group) {
        activity.showGroupInfo(group);
        // The group is passed along so that a cache miss can refetch the game by its tag.
        CommonData.getInstance().loadGameAsync(group.tag,
                new ArmyCallGameCallback(this, group));
    }
}
