/*
 * On click, shows the activity's processing dialog and sends a disband request for the activity's
 * groupId over GroupOpProtocol. This class never dismisses the dialog itself.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.view.View;

import com.zallarix.ccplayer.socket.group.GroupOpProtocol;

class GroupArmyDetailDisbandListener implements View.OnClickListener {

    /*package*/ final GroupArmyDetailActivity activity;

    /*package*/ GroupArmyDetailDisbandListener(GroupArmyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showProcessingDialog(false);
        GroupOpProtocol.getInstance().sendDisband(activity.groupId);
    }
}
