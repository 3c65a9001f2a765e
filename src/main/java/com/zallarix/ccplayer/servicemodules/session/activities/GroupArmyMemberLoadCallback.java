/*
 * Records members whose user profile is not cached, then sorts the members with the activity's
 * comparator. It also marks where each member-type section begins, so the adapter can draw
 * category headers. The activity's members list is cleared and refilled, and the adapter is
 * notified only after the list is final.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.support.v4.util.ArrayMap;
import android.util.SparseArray;

import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.login.models.User;
import com.zallarix.ccplayer.servicemodules.session.models.GroupMember;
import com.zallarix.util.PinyinUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Defines load callback class, updating member list after loaded
 */
class GroupArmyMemberLoadCallback implements CommonData.ResultCallback<SparseArray<GroupMember>> {

    /*package*/ final GroupArmyMemberActivity activity;

    /*package*/ GroupArmyMemberLoadCallback(GroupArmyMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int errCode, String errMsg) {
    }

    @Override
    public void onSuccess(SparseArray<GroupMember> obj) {
        // Emptying pendingUpdates first means only members missing from the user cache in this
        // load stay listed as pending.
        activity.pendingUpdates.clear();
        activity.cachedMembers = CommonData.toList(obj);
        activity.members.clear();
        ArrayMap<String, Object> item;
        User user;
        int order;
        for (GroupMember m : activity.cachedMembers) {
            user = CommonData.getInstance().getUsers().get(m.uid);
            item = new ArrayMap<>();
            order = GroupMember.setMemOrder(m.member_type);
            item.put("isGroupMaster", activity.isGroupMaster);
            item.put("order", order);
            // Without a cached user, the member is indexed under "#" with alphabet 1, and its uid
            // goes into pendingUpdates as both key and value.
            if (user != null) {
                item.put("user", user);
                item.put("alpha", PinyinUtil.getIndexLetter(PinyinUtil.toPinyin(user.getNickname())));
                // alphabet is 1 for names indexed under "#" and 0 for names indexed under a
                // letter.
                item.put("alphabet", item.get("alpha").equals("#") ? 1 : 0);
            } else {
                item.put("alpha", "#");
                item.put("alphabet", 1);
                activity.pendingUpdates.put(m.uid, m.uid);
            }
            item.put("groupMember", m);
            activity.members.add(m);
        }

        final int len = obj.size();
        List<GroupMember> memberList = new ArrayList<>(len);
        // Null entries are skipped. Each kept member has its header flag reset and its index
        // letter taken from the pinyin of its nick, so header flags from an earlier load do not
        // carry over.
        for (int i = 0; i < len; i++) {
            GroupMember m = obj.valueAt(i);
            if (m != null) {
                m.isShowCategoryView = false;
                m.alpha = PinyinUtil.getIndexLetter(PinyinUtil.toPinyin(m.nick));
                memberList.add(m);
            }
        }
        if (!memberList.isEmpty()) {
            Collections.sort(memberList, activity.memberComparator);
        }

        // Clearing again drops what the first loop added, so the list ends up holding only the
        // sorted members.
        activity.members.clear();
        GroupMember m;
        GroupMember prev;
        // A header shows on the first member and wherever member_type differs from the previous
        // member. For example, the types master, master, member, member give headers at positions
        // 0 and 2. Sections only come out whole if the comparator keeps equal types next to each
        // other.
        for (int i = 0; i < memberList.size(); i++) {
            m = memberList.get(i);
            if (m != null) {
                if (i == 0) {
                    m.isShowCategoryView = true;
                } else if (i < len) {
                    prev = memberList.get(i - 1);
                    if (prev != null && m.member_type != prev.member_type) {
                        m.isShowCategoryView = true;
                    }
                }
                activity.members.add(m);
            }
        }
        // Runs after both lists are final, so the adapter redraws from the sorted, flagged
        // members.
        activity.memberAdapter.notifyDataSetChanged();
    }
}
