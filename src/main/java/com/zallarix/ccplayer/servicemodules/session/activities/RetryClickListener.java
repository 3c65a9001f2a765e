/*
 * Re-sends a friend request from the validation detail screen when the action of the
 * expired-request dialog is pressed, showing a wait dialog before the send.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.view.View;

import com.zallarix.ccplayer.socket.protocol.friend.FriendRequestProtocol;
import com.zallarix.util.AppInfoUtil;
import com.cyrovel.kxzd.R;

class RetryClickListener implements View.OnClickListener {
    final ValidationButtonClickListener parent;

    RetryClickListener(ValidationButtonClickListener vbClickListener) {
        this.parent = vbClickListener;
    }

    @Override
    public void onClick(View v) {
        parent.activity.showProcessingDialog(
                        AppInfoUtil.getString(R.string.please_wait),
                        false);
        // Reaches the activity and the friend through the ValidationButtonClickListener that
        // created it, and uses the same message code 0 as that class's direct send.
        FriendRequestProtocol.getInstance().sendRequestFromActivity(
                        parent.activity.friend.uid, 0, parent.activity);
    }
}
