/*
 * Reloads the GroupCache, then posts a CacheClearResultTask through TaskManager.runUI. The reload
 * comes first because the result task reads the owner's seniorGroups directly.
 */
package com.zallarix.ccplayer.cache;

import com.zallarix.ccplayer.app.TaskManager;
import com.zallarix.ccplayer.cache.CommonData.ResultCallback;

class CacheClearTask implements Runnable {
    final GroupCache owner;
    final ResultCallback callback;

    CacheClearTask(GroupCache owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    public void run() {
        this.owner.reload();
        TaskManager.runUI(new CacheClearResultTask(this));
    }
}
