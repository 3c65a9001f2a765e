/*
 * Handles the confirm button of the dialog that FriendNewAdapter shows for requests older than its
 * age limit. It shows a please-wait processing dialog, passing false, and sends a new friend
 * request for the stored friend's uid through FriendRequestProtocol. The adapter's context is cast
 * to both BaseActivity and FriendNewActivity, so it must be a FriendNewActivity.
 */
package com.zallarix.ccplayer.servicemodules.session.adapters;

import android.view.View;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.servicemodules.session.activities.FriendNewActivity;
import com.zallarix.ccplayer.servicemodules.session.models.FriendNew;
import com.zallarix.ccplayer.socket.protocol.friend.FriendRequestProtocol;
import com.zallarix.util.AppInfoUtil;
import com.cyrovel.kxzd.R;

class FriendNewButtonClickListener implements View.OnClickListener {
    final FriendNewAdapter.FriendNewViewHolder holder;
    final FriendNew friend;

    FriendNewButtonClickListener(FriendNewAdapter.FriendNewViewHolder holder, FriendNew friend) {
        this.holder = holder;
        this.friend = friend;
    }

    @Override
    public void onClick(View view) {
        ((BaseActivity) holder.getAdapter().context).showProcessingDialog(AppInfoUtil.getString(R.string.please_wait), false);
        FriendRequestProtocol.getInstance().sendRequestFromActivity(friend.uid, 0, (FriendNewActivity) holder.getAdapter().context);
    }
}
