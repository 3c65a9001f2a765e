/*
 * On click, asks GroupControlProtocol to leave the group given by GroupGameSetActivity's groupId.
 * Unlike the detail screens' quit listeners, it shows no dialog and sets no flag first.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.view.View;

import com.zallarix.ccplayer.socket.group.GroupControlProtocol;

class GroupGameSetQuitListener implements View.OnClickListener {

    /*package*/ final GroupGameSetActivity activity;

    /*package*/ GroupGameSetQuitListener(GroupGameSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GroupControlProtocol.getInstance().requestLeaveGroup(activity.groupId);
    }
}
