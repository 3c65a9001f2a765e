/*
 * Sends the text typed into FriendValidationDetailActivity's reply dialog as a friend request
 * message. It updates the request shown on screen and keeps a separate copy stamped with the
 * user's own nickname.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.content.DialogInterface;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.socket.protocol.friend.FriendRequestProtocol;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.TimeUtil;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

class ReplyDialogClickListener implements DialogInterface.OnClickListener {
    final FriendValidationDetailActivity activity;

    ReplyDialogClickListener(FriendValidationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String reply = activity.replyDialog.getEditText().getText().toString();
        if (reply.isEmpty()) {
            ToastUtils.showToast(activity, "回复为空");
        } else {
            // The clone becomes pendingFriend and carries the current account's nickname, the
            // reply and the server time. The original keeps the other user's nick but takes the
            // same text and timestamp, so both copies agree on when the reply was sent.
            activity.pendingFriend = activity.friend.clone();
            activity.pendingFriend.nick = AppContext.getInstance().getAccount().getNickname();
            activity.pendingFriend.info = reply;
            activity.pendingFriend.updateTime = TimeUtil.getServerSeconds();
            activity.friend.info = reply;
            activity.friend.updateTime = activity.pendingFriend.updateTime;
            ToastUtils.cancelToast();
            activity.showProcessingDialog(
                    AppInfoUtil.getString(R.string.sending),
                    false);
            FriendRequestProtocol.getInstance().sendRequestWithMsg(
                    activity.friend.uid, 0, reply);
        }
    }
}
