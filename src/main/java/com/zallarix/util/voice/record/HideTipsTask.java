/*
 * Runnable posted after the record-fail tip is shown; it dismisses the listener's tips popup.
 */
package com.zallarix.util.voice.record;

class HideTipsTask implements Runnable {
    final HoldToTalkListener button;

    HideTipsTask(HoldToTalkListener voiceButton) {
        button = voiceButton;
    }

    public void run() {
        button.dismissTips();
    }
}
