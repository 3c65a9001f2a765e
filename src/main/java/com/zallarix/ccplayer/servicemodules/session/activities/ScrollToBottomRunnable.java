/*
 * Jumps the message list to the position equal to the whispers count whenever the last visible
 * position is below it, logging both values first.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import com.zallarix.util.AppLogger;

class ScrollToBottomRunnable implements Runnable {

    private final BaseWhisperActivity activity;

    ScrollToBottomRunnable(BaseWhisperActivity activity) {

        this.activity = activity;
    }

    @Override
    public void run() {
        int len = activity.whispers.size();
        AppLogger.logInfo("", "lh-- lastvisibleposition "+activity.messageListView.getLastVisiblePosition()+"  "+activity.whispers.size());
        // Example: with 20 whispers and position 12 last visible, the list selects 20; at 20 or
        // more, nothing moves.
        if (activity.messageListView.getLastVisiblePosition() < len) {
            activity.messageListView.setSelection(len);
        }
    }
}
