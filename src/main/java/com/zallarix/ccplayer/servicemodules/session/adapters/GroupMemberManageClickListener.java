/*
 * Click listener for a group member's manage icon. It hands the clicked view and the bound member
 * to the adapter's activity through onMemberMoreClick.
 */
package com.zallarix.ccplayer.servicemodules.session.adapters;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.session.models.GroupMember;

class GroupMemberManageClickListener implements View.OnClickListener {
    final GroupMemberAdapter adapter;
    final GroupMember member;

    GroupMemberManageClickListener(GroupMemberAdapter adapter, GroupMember member) {
        this.adapter = adapter;
        this.member = member;
    }

    @Override
    public void onClick(View view) {
        adapter.activity.onMemberMoreClick(view, member);
    }
}
