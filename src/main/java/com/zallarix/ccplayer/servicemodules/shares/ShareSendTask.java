package com.zallarix.ccplayer.servicemodules.shares;

import com.zallarix.ccplayer.servicemodules.session.activities.BaseWhisperActivity;
import com.zallarix.ccplayer.servicemodules.session.models.Whisper;
import com.zallarix.util.TimeUtil;

/**
 * Stores the share card, and the typed message (when not empty) as a text after it, as whispers to
 * the chosen friend or group off the UI thread, then sends them in that order from the UI thread as
 * the chat screen does; the send result comes back to the activity as a
 * ConfirmChatProtocol.PendingMessage event.
 */
class ShareSendTask implements Runnable {

    final ThirdPartyShareActivity activity;
    final String content;
    final int type;
    final String message;

    ShareSendTask(ThirdPartyShareActivity activity, String content, int type, String message) {
        this.activity = activity;
        this.content = content;
        this.type = type;
        this.message = message;
    }

    @Override
    public void run() {
        final Whisper whisper = activity.createWhisper(content, type, TimeUtil.getServerSeconds());
        final Whisper text = message.isEmpty() ? null : activity.createWhisper(message, Whisper.TYPE_TEXT, whisper.localTime);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseWhisperActivity.dispatchWhisper(whisper);
                if (text != null) {
                    BaseWhisperActivity.dispatchWhisper(text);
                }
            }
        });
    }
}
