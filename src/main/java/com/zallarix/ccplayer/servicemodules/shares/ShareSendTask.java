package com.zallarix.ccplayer.servicemodules.shares;

import com.zallarix.ccplayer.servicemodules.session.activities.BaseWhisperActivity;
import com.zallarix.ccplayer.servicemodules.session.models.Whisper;
import com.zallarix.util.TimeUtil;

/**
 * Stores the share card as a whisper to the chosen friend or group off the UI thread, then sends
 * it from the UI thread as the chat screen does; the send result comes back to the activity as a
 * ConfirmChatProtocol.PendingMessage event.
 */
class ShareSendTask implements Runnable {

    final ThirdPartyShareActivity activity;
    final String content;
    final int type;

    ShareSendTask(ThirdPartyShareActivity activity, String content, int type) {
        this.activity = activity;
        this.content = content;
        this.type = type;
    }

    @Override
    public void run() {
        final Whisper whisper = activity.createWhisper(content, type, TimeUtil.getServerSeconds());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseWhisperActivity.dispatchWhisper(whisper);
            }
        });
    }
}
