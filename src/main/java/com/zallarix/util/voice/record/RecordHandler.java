/*
 * Delivers VoiceRecorder messages to the listener on this handler's Looper. Message 1 carries a
 * volume level from 0 to 10000 in arg1 for the microphone ClipDrawable. Message 2 follows a
 * too-short recording and shows the fail tip.
 */
package com.zallarix.util.voice.record;

import android.os.Handler;
import android.os.Message;

class RecordHandler extends Handler
{
    final HoldToTalkListener voiceButton;

    RecordHandler(HoldToTalkListener listener)
    {
        super();
        voiceButton = listener;
    }

    public void handleMessage(Message message)
    {
        switch (message.what)
        {
            case 1:
                voiceButton.levelDrawable.setLevel(message.arg1);
                break;

            case 2:
                voiceButton.showRecordFailTips();
                break;

            default:
                break;
        }
    }
}
