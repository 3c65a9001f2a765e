/*
 * On click, shows the processing dialog and asks GroupControlProtocol to leave the group
 * identified by the activity's groupId. Nothing here dismisses the dialog, so it stays up until
 * other code closes it.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.view.View;

import com.zallarix.ccplayer.socket.group.GroupControlProtocol;

class GroupArmyDetailQuitListener implements View.OnClickListener {

    /*package*/ final GroupArmyDetailActivity activity;

    /*package*/ GroupArmyDetailQuitListener(GroupArmyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showProcessingDialog(false);
        GroupControlProtocol.getInstance().requestLeaveGroup(activity.groupId);
    }
}
