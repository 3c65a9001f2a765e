/*
 * Decides whether to show the new-message tip by comparing the list's visible range with a fixed
 * position and the activity's pageCount.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.view.View;

import java.util.Locale;

class NewMessageTipRunnable implements Runnable {
    final BaseWhisperActivity activity;
    final int position;

    NewMessageTipRunnable(BaseWhisperActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        int first = activity.messageListView.getFirstVisiblePosition();
        int last = activity.messageListView.getLastVisiblePosition();
        // Hidden when the position is at or after the first visible row and at least pageCount
        // rows lie past it; e.g. first 10, last 30, pageCount 20, position 12 hides it.
        if (first <= position && (last - first) >= activity.pageCount) {
            activity.unreadNumView.setVisibility(View.GONE);
        } else {
            activity.unreadNumView.setVisibility(View.VISIBLE);
            activity.unreadNumView.setText(String.format(Locale.getDefault(), "%d条新消息", activity.pageCount));
        }
    }
}
