/*
 * Turns the loaded member map into a list with CommonData.toList and hands it to
 * GroupDetailActivity.updateMemberViews. A load error is ignored, and the member views keep their
 * previous content.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.util.SparseArray;

import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.session.models.GroupMember;

class GroupDetailMemberCallback implements CommonData.ResultCallback<SparseArray<GroupMember>> {

    /*package*/ final GroupDetailActivity activity;

    /*package*/ GroupDetailMemberCallback(GroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int errCode, String errMsg) {
    }

    @Override
    public void onSuccess(SparseArray<GroupMember> obj) {
        activity.updateMemberViews(CommonData.toList(obj));
    }
}
