/*
 * Reports the group found by GroupLoadTask. A non-null group goes to onSuccess when there is a
 * callback. A null group sends a GroupInfoProtocol info request for the task's index instead, and
 * the callback is not called.
 */
package com.zallarix.ccplayer.cache;

import com.zallarix.ccplayer.servicemodules.session.models.Group;
import com.zallarix.ccplayer.socket.group.GroupInfoProtocol;

class GroupLoadResultTask implements Runnable {
    final GroupLoadTask task;
    final Group group;

    GroupLoadResultTask(GroupLoadTask task, Group group) {
        this.task = task;
        this.group = group;
    }

    public void run() {
        if(this.group != null) {
            if(this.task.callback != null) {
                this.task.callback.onSuccess(this.group);
            }
        } else {
            GroupInfoProtocol.getInstance().requestGroupInfo(this.task.index);
        }

    }
}
