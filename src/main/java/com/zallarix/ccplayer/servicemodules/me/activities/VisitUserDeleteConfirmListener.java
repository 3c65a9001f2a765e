/*
 * Confirm-button handler for the delete-contact dialog built by VisitUserMoreMenuListener. It
 * reaches VisitUserActivity through that listener.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import android.view.View;

import com.zallarix.ccplayer.socket.protocol.friend.FriendManageProtocol;
import com.zallarix.util.AppInfoUtil;
import com.cyrovel.kxzd.R;

class VisitUserDeleteConfirmListener implements View.OnClickListener {

    final VisitUserMoreMenuListener menuListener;

    VisitUserDeleteConfirmListener(VisitUserMoreMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick(View v) {
        // A processing dialog is shown, with false as its second argument, before
        // FriendManageProtocol's acceptFriend is called with the visited userId.
        this.menuListener.activity.showProcessingDialog(AppInfoUtil.getString(R.string.operating), false);
        FriendManageProtocol.getInstance().acceptFriend(this.menuListener.activity.userId);
    }
}
