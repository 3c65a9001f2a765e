/*
 * Passes the owner's seniorGroups to the callback's onSuccess; CacheClearTask posts it once the
 * GroupCache reload has finished.
 */
package com.zallarix.ccplayer.cache;

class CacheClearResultTask implements Runnable {
    final CacheClearTask task;

    CacheClearResultTask(CacheClearTask task) {
        this.task = task;
    }

    public void run() {
        this.task.callback.onSuccess(this.task.owner.seniorGroups);
    }
}
