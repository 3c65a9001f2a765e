/*
 * Runnable run after a failed group search. It shows the content view again and clears the
 * activity's searching flag, without showing a toast.
 */
package com.zallarix.ccplayer.servicemodules.search.views;

class GroupSearchErrorTask implements Runnable {
    final SearchGroupActivity activity;

    GroupSearchErrorTask(SearchGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.showContent();
        this.activity.searching = false;
    }
}
