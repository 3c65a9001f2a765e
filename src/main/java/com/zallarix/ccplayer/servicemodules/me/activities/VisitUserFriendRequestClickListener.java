/*
 * Sends a friend request for the visited user through FriendRequestProtocol after showing a
 * processing dialog. The activity itself is passed as the last argument.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import android.view.View;

import com.zallarix.ccplayer.socket.protocol.friend.FriendRequestProtocol;
import com.zallarix.util.AppInfoUtil;
import com.cyrovel.kxzd.R;

class VisitUserFriendRequestClickListener implements View.OnClickListener {

    final VisitUserActivity activity;

    VisitUserFriendRequestClickListener(VisitUserActivity visitUserActivity) {
        this.activity = visitUserActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.showProcessingDialog(AppInfoUtil.getString(R.string.please_wait), false);
        // activity.friendNew must already be set, since its uid is read here. The value 0 is
        // passed as the second argument.
        FriendRequestProtocol.getInstance().sendRequestFromActivity(this.activity.friendNew.uid, 0, this.activity);
    }
}
