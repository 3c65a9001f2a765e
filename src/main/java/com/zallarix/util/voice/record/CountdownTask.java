/*
 * Timer task that runs on the Timer's background thread and only posts a CountdownTick to the
 * listener's activity UI thread.
 */
package com.zallarix.util.voice.record;

import java.util.TimerTask;

class CountdownTask extends TimerTask
{
    final HoldToTalkListener button;

    CountdownTask(HoldToTalkListener voiceButton)
    {
        super();
        button = voiceButton;
    }

    public void run()
    {
        button.activity.runOnUiThread(new CountdownTick(this));
    }
}
