/*
 * Reloads the activity's draft by calling loadDraft when run, and touches no other state.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

class RefreshRunnable implements Runnable {

    private final BaseWhisperActivity activity;

    RefreshRunnable(BaseWhisperActivity activity) {

        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadDraft();
    }
}
