/*
 * Runnable that refreshes the bottom bar, then opens a whisper if the visited user is already a
 * friend, or starts adding them otherwise. visitUser must be non-null when it runs.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

class VisitUserRefreshTask implements Runnable {

    final VisitUserActivity activity;

    VisitUserRefreshTask(VisitUserActivity visitUserActivity) {
        this.activity = visitUserActivity;
    }

    @Override
    public void run() {
        this.activity.refreshBottomBar();
        if (this.activity.visitUser.isFriend()) {
            this.activity.openWhisper();
        } else {
            this.activity.addFriend();
        }
    }
}
