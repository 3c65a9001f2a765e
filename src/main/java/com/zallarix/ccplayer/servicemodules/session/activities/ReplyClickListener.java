/*
 * Handles a confirm click by showing a processing dialog, marking the activity as forwarding, and
 * then taking one of two actions chosen by the flag given at construction.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.session.models.Whisper;
import com.zallarix.ccplayer.socket.group.GroupControlProtocol;
import com.zallarix.util.AppInfoUtil;
import com.cyrovel.kxzd.R;

class ReplyClickListener implements View.OnClickListener {

    private final BaseWhisperActivity activity;
    private final boolean flag;
    private final int replyId;
    private final Whisper whisper;
    private final int replyType;

    ReplyClickListener(BaseWhisperActivity activity, boolean flag, int replyId, Whisper whisper, int replyType) {

        this.activity = activity;
        this.flag = flag;
        this.replyId = replyId;
        this.whisper = whisper;
        this.replyType = replyType;
    }

    @Override
    public void onClick(View v) {

        activity.showProcessingDialog(AppInfoUtil.getString(R.string.replying), false);
        activity.isForwarding = true;
        // With flag true, replyId goes to requestDissolveGroup; otherwise whisper, replyId and
        // replyType go to forwardToSession.
        if (flag) {
            GroupControlProtocol.getInstance().requestDissolveGroup(replyId);
        } else {
            activity.forwardToSession(whisper, replyId, replyType);
        }
    }
}
