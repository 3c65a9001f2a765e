/*
 * One countdown step, run on the UI thread: it decrements the listener's countdown, shows the
 * seconds left once ten or fewer remain, vibrates at ten, and stops the recording as sent at one.
 */
package com.zallarix.util.voice.record;

import com.zallarix.util.AppLogger;

class CountdownTick
    implements Runnable
{
    final CountdownTask task;

    CountdownTick(CountdownTask task)
    {
        this.task = task;
    }

    public void run()
    {
        AppLogger.logDebug(HoldToTalkListener.TAG, "runOnUiThread");
        task.button.countdown--;
        if(task.button.countdown <= 10 && !task.button.inCancelZone)
        {
            task.button.updateCountdownText();
            if(task.button.countdown == 10)
                task.button.vibrate(200);
        }
        // The first tick comes 2 s after start and each tick removes one from 60, so this stops
        // recording about 60 s in.
        if(task.button.countdown <= 1)
        {
            task.button.stopVoiceRecord(false);
            task.button.abandonAudioFocus();
        }
    }
}
