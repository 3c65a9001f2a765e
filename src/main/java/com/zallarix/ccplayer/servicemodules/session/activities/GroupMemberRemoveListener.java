/*
 * Runs when the removal dialog is confirmed. It sends a GroupControlProtocol request with the
 * member's gid and uid, read from the owning menu listener.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.view.View;

import com.zallarix.ccplayer.socket.group.GroupControlProtocol;

class GroupMemberRemoveListener implements View.OnClickListener {

    /*package*/ final GroupMemberActionListener owner;

    /*package*/ GroupMemberRemoveListener(GroupMemberActionListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        GroupControlProtocol.getInstance().requestJoinGroup(owner.member.gid, owner.member.uid);
    }
}
