/*
 * Receives a group's cached member map for GroupArmyApplyActivity and hands it over as a list, so
 * the activity can redraw its member views. Errors are dropped with no change to the screen.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.util.SparseArray;

import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.session.models.GroupMember;

class ArmyApplyMembersCallback implements CommonData.ResultCallback<SparseArray<GroupMember>> {
    final GroupArmyApplyActivity activity;

    ArmyApplyMembersCallback(GroupArmyApplyActivity parent) {
        this.activity = parent;
    }

    @Override
    public void onError(int code, String msg) {}

    @Override
    public void onSuccess(SparseArray<GroupMember> groupMembers) {
        activity.updateMemberViews(CommonData.toList(groupMembers));
    }
}
