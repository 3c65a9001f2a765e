/*
 * Fakes download progress: each timer tick raises the fragment's progress by one and asks the UI
 * thread to draw it with message 2.
 */
package com.zallarix.ccplayer.servicemodules.gamedatabase.fragments;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {
    final DataBaseFragment fragment;

    ProgressTimerTask(DataBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.progress++;
        if (fragment.progress >= 100) {
            // Stops at 99 so that only a finished download shows 100 and hides the progress
            // layout.
            fragment.progress = 99;
        }
        fragment.getHandler().sendEmptyMessage(2);
    }
}
