package com.zallarix.ccplayer.servicemodules.session.activities;

/**
 * Reloads the apply screen's data on whichever thread runs it.
 */
class RefreshRunnable2 implements Runnable {
    final GroupArmyApplyActivity activity;

    RefreshRunnable2(GroupArmyApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadGroup();
    }
}
