/*
 * Decides what to do with the members read by GroupMembersLoadTask.
 */
package com.zallarix.ccplayer.cache;

import android.util.SparseArray;

import com.zallarix.ccplayer.socket.group.GroupInfoProtocol;

class GroupMembersResultTask implements Runnable {
    final GroupMembersLoadTask task;
    final SparseArray members;

    GroupMembersResultTask(GroupMembersLoadTask task, SparseArray members) {
        this.task = task;
        this.members = members;
    }

    public void run() {
        // With forceReload, the callback gets the stored members, possibly empty, and a fresh
        // member request is sent as well.
        if(this.task.forceReload) {
            if(this.task.callback != null) {
                this.task.callback.onSuccess(this.members);
            }

            GroupInfoProtocol.getInstance().requestGroupMembers(this.task.groupId);
        } else if(this.members.size() > 0) {
            if(this.task.callback != null) {
                this.task.callback.onSuccess(this.members);
            }
        } else {
            GroupInfoProtocol.getInstance().requestGroupMembers(this.task.groupId);
        }

    }
}
