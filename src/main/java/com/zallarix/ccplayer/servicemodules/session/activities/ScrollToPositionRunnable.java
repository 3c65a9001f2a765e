/*
 * Scrolls the activity's message list to select the given position, which is fixed when built
 * while the list is read when run.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

class ScrollToPositionRunnable implements Runnable {
    final BaseWhisperActivity activity;
    final int position;

    ScrollToPositionRunnable(BaseWhisperActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        activity.messageListView.setSelection(position);
    }
}
