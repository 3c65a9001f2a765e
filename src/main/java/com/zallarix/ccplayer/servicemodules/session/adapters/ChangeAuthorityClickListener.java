/*
 * Sends a request to hand the group's master role to the member that the popup menu was opened
 * for, using the shared GroupControlProtocol instance.
 */
package com.zallarix.ccplayer.servicemodules.session.adapters;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.session.models.GroupMember;
import com.zallarix.ccplayer.socket.group.GroupControlProtocol;

class ChangeAuthorityClickListener implements View.OnClickListener {

    final MemberMenuListener listener;

    ChangeAuthorityClickListener(MemberMenuListener listener) {
        this.listener = listener;
    }
    
    /**
     * The group id and user id come from the MemberMenuListener that built this handler, and the
     * master role value is narrowed to a byte for the protocol call.
     */
    @Override
    public void onClick(View arg0) {
        //转让管理权
        GroupControlProtocol.getInstance().requestTransferMaster(
                listener.member.gid, 
                listener.member.uid,
                (byte) GroupMember.MEMBER_TYPE.MEMBER_MASTER.getMembertype());
    }
}
