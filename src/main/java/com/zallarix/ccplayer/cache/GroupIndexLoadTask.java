/*
 * Looks up a group by index in the owner's allGroups, then posts a GroupIndexLoadResultTask
 * through TaskManager.runUI, which reports the group or an error.
 */
package com.zallarix.ccplayer.cache;

import com.zallarix.ccplayer.app.TaskManager;
import com.zallarix.ccplayer.cache.CommonData.ResultCallback;
import com.zallarix.ccplayer.servicemodules.session.models.Group;

class GroupIndexLoadTask implements Runnable {
    final GroupCache owner;
    final int index;
    final ResultCallback callback;

    GroupIndexLoadTask(GroupCache owner, int index, ResultCallback callback) {
        this.owner = owner;
        this.index = index;
        this.callback = callback;
    }

    public void run() {
        // Because of the empty check, reload runs only while allGroups holds nothing, such as on
        // first use, so later lookups read memory alone.
        if(this.owner.allGroups.size() == 0) {
            this.owner.reload();
        }

        Group group = (Group)this.owner.allGroups.get(this.index);
        TaskManager.runUI(new GroupIndexLoadResultTask(this, group));
    }
}
