/*
 * Wraps a call to GroupArmyApplyActivity.loadGroup so that it can be posted and run later.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

class ReloadGroupRunnable implements Runnable {
    final GroupArmyApplyActivity activity;

    ReloadGroupRunnable(GroupArmyApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadGroup();
    }
}
