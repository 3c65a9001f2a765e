/*
 * Runnable that passes groupId and value to GroupDao.updateHold when run, leaving the in-memory
 * GroupCache as it is.
 */
package com.zallarix.ccplayer.cache;

import com.zallarix.ccplayer.servicemodules.dao.GroupDao;

class GroupDaoWriteTask implements Runnable {
    final GroupCache owner;
    final int groupId;
    final int value;

    GroupDaoWriteTask(GroupCache owner, int groupId, int value) {
        this.owner = owner;
        this.groupId = groupId;
        this.value = value;
    }

    public void run() {
        GroupDao.updateHold(this.groupId, this.value);
    }
}
