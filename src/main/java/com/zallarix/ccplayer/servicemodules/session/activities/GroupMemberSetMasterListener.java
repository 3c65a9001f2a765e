/*
 * Runs when the transfer dialog is confirmed and asks GroupControlProtocol to make the chosen
 * member master of that member's group.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.view.View;

import com.zallarix.ccplayer.socket.group.GroupControlProtocol;
import com.zallarix.ccplayer.servicemodules.session.models.GroupMember;

class GroupMemberSetMasterListener implements View.OnClickListener {

    /*package*/ final GroupMemberActionListener owner;

    /*package*/ GroupMemberSetMasterListener(GroupMemberActionListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The master type code is narrowed to a byte for the request, so it has to fit in
        // -128..127.
        GroupControlProtocol.getInstance().requestTransferMaster(owner.member.gid, owner.member.uid, (byte) GroupMember.MEMBER_TYPE.MEMBER_MASTER.getMembertype());
    }
}
