/*
 * Splits a group's loaded members into masters and other members for GroupArmySearchActivity. It
 * stores the two lists in the activity's list map under the master label and 帮众. It then reruns
 * the filter with the current search key and refreshes the adapter.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.util.SparseArray;

import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.session.models.GroupMember;
import com.zallarix.util.AppInfoUtil;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;
import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;

import java.util.List;

class GroupArmySearchMemberCallback implements CommonData.ResultCallback<SparseArray<GroupMember>> {

    /*package*/ final GroupArmySearchActivity activity;

    /*package*/ GroupArmySearchMemberCallback(GroupArmySearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int errCode, String errMsg) {
    }

    @Override
    public void onSuccess(SparseArray<GroupMember> obj) {
        List<ISearchItemModel> masters = new ArrayList<>();
        List<ISearchItemModel> members = new ArrayList<>();
        GroupMember member;
        // Null entries are skipped. A member counts as master only when its member_type equals the
        // MEMBER_MASTER value; every other member goes to the second list.
        for (int i = 0; i < obj.size(); i++) {
            member = obj.valueAt(i);
            if (member != null) {
                if (member.member_type == GroupMember.MEMBER_TYPE.MEMBER_MASTER.getMembertype()) {
                    masters.add(member);
                } else {
                    members.add(member);
                }
            }
        }
        // put replaces the lists stored under the same keys, so reloading replaces the sections
        // instead of duplicating them.
        activity.list.put(AppInfoUtil.getString(R.string.army_master), masters);
        activity.list.put("帮众", members);
        // Filtering again with the key already typed keeps the shown results in step with the
        // fresh member lists.
        activity.filterMembers(activity.searchView.getSearchKey());
        activity.adapter.notifyDataSetChanged();
    }
}
