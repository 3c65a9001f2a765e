/*
 * On click, opens the forum screen through TiebaControlUtil for the message in the view's whisper,
 * passing 0 as the third argument; the whisper is read at click time, so it follows whatever the
 * view currently holds.
 */
package com.zallarix.ccplayer.servicemodules.session.customviews.chatmsgviews;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.community.TiebaControlUtil;

class MsgSystemHelperClickListener implements View.OnClickListener {

    final MsgSystemHelperItemView systemHelperView;

    MsgSystemHelperClickListener(MsgSystemHelperItemView systemHelperView) {
        this.systemHelperView = systemHelperView;
    }

    @Override
    public void onClick(View v) {
        TiebaControlUtil.dispatchToTiebaActivity(systemHelperView.getContext(), systemHelperView.whisper.getTiebaMessage(), 0);
    }
}
