/*
 * Click handler for the remove-member prompt. On click it calls requestJoinGroup on the shared
 * GroupControlProtocol with the gid and uid of the member chosen in the popup menu.
 */
package com.zallarix.ccplayer.servicemodules.session.adapters;

import android.view.View;

import com.zallarix.ccplayer.socket.group.GroupControlProtocol;

class DeleteMemberClickListener implements View.OnClickListener {
    
    final MemberMenuListener listener;
    
    DeleteMemberClickListener(MemberMenuListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void onClick(View view) {
        //删除成员
        GroupControlProtocol.getInstance().requestJoinGroup(
                listener.member.gid, 
                listener.member.uid);
    }
}
