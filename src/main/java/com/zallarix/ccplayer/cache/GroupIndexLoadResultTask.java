/*
 * Reports the group found by GroupIndexLoadTask. A non-null group goes to onSuccess, and a null
 * one goes to onError with code 1 and an empty message. A null callback gets nothing.
 */
package com.zallarix.ccplayer.cache;

import com.zallarix.ccplayer.servicemodules.session.models.Group;

class GroupIndexLoadResultTask implements Runnable {
    final GroupIndexLoadTask task;
    final Group group;

    GroupIndexLoadResultTask(GroupIndexLoadTask task, Group group) {
        this.task = task;
        this.group = group;
    }

    public void run() {
        if(this.group != null) {
            if(this.task.callback != null) {
                this.task.callback.onSuccess(this.group);
            }
        } else if(this.task.callback != null) {
            this.task.callback.onError(1, "");
        }

    }
}
