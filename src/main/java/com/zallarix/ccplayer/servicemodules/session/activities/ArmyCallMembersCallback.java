/*
 * Decides from the group's member map whether the signed-in user may send an army call. The answer
 * is stored in canSendCall, and the right button is shown only when it is true.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.util.SparseArray;
import android.view.View;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.session.models.GroupMember;

class ArmyCallMembersCallback implements CommonData.ResultCallback<SparseArray<GroupMember>> {
    final GroupArmyCallActivity activity;

    ArmyCallMembersCallback(GroupArmyCallActivity armyCallActivity) {
        this.activity = armyCallActivity;
    }

    @Override
    public void onError(int code, String msg) {

    }

    @Override
    public void onSuccess(SparseArray<GroupMember> groupMembers) {
        // The map is keyed by uid, so this finds the current account's own membership entry.
        GroupMember member = groupMembers.get(AppContext.getInstance().getAccount().getUid());
        if (null == member) {
            activity.canSendCall = false;
            activity.setRightBtnTextVisible(View.GONE);
        } else {
            // Only the master member type grants the right to send; any other type hides the
            // button.
            activity.canSendCall = member.member_type == GroupMember.MEMBER_TYPE.MEMBER_MASTER.getMembertype();
            activity.setRightBtnTextVisible(activity.canSendCall ? View.VISIBLE : View.GONE);
        }
    }
}
