/*
 * Passes a loaded member map to BaseArmyDetailActivity as a list for redrawing its member views,
 * and shows a fixed error toast when loading fails.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.util.SparseArray;

import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.session.models.GroupMember;
import com.zallarix.widget.util.ToastUtils;

class MembersLoadCallback implements CommonData.ResultCallback<SparseArray<GroupMember>> {
    final BaseArmyDetailActivity activity;

    MembersLoadCallback(BaseArmyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int code, String msg) {
        ToastUtils.showToast(activity, "获取成员信息失败");
    }

    @Override
    public void onSuccess(SparseArray<GroupMember> groupMembers) {
        // CommonData.toList turns the uid-keyed SparseArray into the list form that the views
        // take.
        activity.updateMemberViews(CommonData.toList(groupMembers));
    }
}
