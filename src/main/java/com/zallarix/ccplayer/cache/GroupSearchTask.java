/*
 * Reloads every group array of a GroupCache from GroupDao, then delivers the bucket chosen by
 * groupsOfType through deliverResults. The field groupId holds the type selector passed in as
 * type.
 */
package com.zallarix.ccplayer.cache;

import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;

import java.util.List;

class GroupSearchTask implements Runnable {
  final int groupId;
  final CommonData.ResultCallback callback;
  final GroupCache owner;

  GroupSearchTask(GroupCache groupCache, int type,
      CommonData.ResultCallback<List<ISearchItemModel>> cb) {

    this.owner = groupCache;
    this.groupId = type;
    this.callback = cb;
  }

  @Override public void run() {
    owner.reload();
    owner.deliverResults(owner.groupsOfType(groupId), callback);
  }
}
