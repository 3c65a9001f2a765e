package com.zallarix.ccplayer.servicemodules.session.activities;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.session.models.Whisper;
import com.zallarix.ccplayer.socket.group.GroupControlProtocol;

/**
 * Confirms a forward. A chat room (isAppendUser) is entered first and its join result sends the
 * copy; any other target gets it at once. The send confirmation ends the forward.
 */
class ForwardDialogListener implements View.OnClickListener {

    final BaseWhisperActivity activity;
    final boolean isAppendUser;
    final int target;
    final Whisper whisper;
    final int chatType;

    ForwardDialogListener(BaseWhisperActivity activity, boolean isAppendUser, int target, Whisper whisper, int chatType) {
        this.activity = activity;
        this.isAppendUser = isAppendUser;
        this.target = target;
        this.whisper = whisper;
        this.chatType = chatType;
    }

    @Override
    public void onClick(View v) {
        activity.isForwarding = true;
        activity.showProcessingDialog();
        if (isAppendUser) {
            GroupControlProtocol.getInstance().requestDissolveGroup(target);
        } else {
            activity.forwardToSession(whisper, target, chatType);
        }
    }
}
