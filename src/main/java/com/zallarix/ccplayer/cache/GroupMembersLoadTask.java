/*
 * Reads the member map for groupId from GroupMemberDao when run, then posts a
 * GroupMembersResultTask through TaskManager.runUI. That task uses the forceReload flag and
 * callback held here to choose between answering from the DAO data, requesting members through
 * GroupInfoProtocol, or both.
 */
package com.zallarix.ccplayer.cache;

import android.util.SparseArray;

import com.zallarix.ccplayer.app.TaskManager;
import com.zallarix.ccplayer.cache.CommonData.ResultCallback;
import com.zallarix.ccplayer.servicemodules.dao.GroupMemberDao;
import com.zallarix.ccplayer.servicemodules.session.models.GroupMember;

class GroupMembersLoadTask implements Runnable {
    final GroupCache owner;
    final int groupId;
    final boolean forceReload;
    final ResultCallback callback;

    GroupMembersLoadTask(GroupCache owner, int groupId, boolean forceReload, ResultCallback callback) {
        this.owner = owner;
        this.groupId = groupId;
        this.forceReload = forceReload;
        this.callback = callback;
    }

    public void run() {
        SparseArray<GroupMember> members = GroupMemberDao.getMemberMap(this.groupId);
        TaskManager.runUI(new GroupMembersResultTask(this, members));
    }
}
