/*
 * Looks up a group by index in the owner's allGroups and posts a GroupLoadResultTask through
 * TaskManager.runUI.
 */
package com.zallarix.ccplayer.cache;

import com.zallarix.ccplayer.app.TaskManager;
import com.zallarix.ccplayer.cache.CommonData.ResultCallback;
import com.zallarix.ccplayer.servicemodules.session.models.Group;

class GroupLoadTask implements Runnable {
    final GroupCache owner;
    final int index;
    final ResultCallback callback;

    GroupLoadTask(GroupCache owner, int index, ResultCallback callback) {
        this.owner = owner;
        this.index = index;
        this.callback = callback;
    }

    public void run() {
        // Reload runs only while allGroups is empty. Unlike the index variant, a miss later leads
        // to a protocol request rather than an error callback.
        if(this.owner.allGroups.size() == 0) {
            this.owner.reload();
        }

        Group group = (Group)this.owner.allGroups.get(this.index);
        TaskManager.runUI(new GroupLoadResultTask(this, group));
    }
}
