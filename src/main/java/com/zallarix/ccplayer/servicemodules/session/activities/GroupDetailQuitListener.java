/*
 * On click, asks GroupControlProtocol to leave the group identified by the activity's groupId.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.view.View;

import com.zallarix.ccplayer.socket.group.GroupControlProtocol;

class GroupDetailQuitListener implements View.OnClickListener {

    /*package*/ final GroupDetailActivity activity;

    /*package*/ GroupDetailQuitListener(GroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The flag is set before the request is sent, so it is already true when any reply to that
        // request is handled.
        activity.clearToastSuppressed = true;
        GroupControlProtocol.getInstance().requestLeaveGroup(activity.groupId);
    }
}
