/*
 * Passes the ids that MissingGameIdsTask could not find to that task's callback through onSuccess.
 */
package com.zallarix.ccplayer.cache;

import java.util.ArrayList;

class MissingGameDeliverTask implements Runnable {
  final ArrayList missingIds;
  final MissingGameIdsTask loadTask;

  MissingGameDeliverTask(MissingGameIdsTask checkTask, ArrayList ids) {
    loadTask = checkTask;
    missingIds = ids;
  }

  @Override public void run() {
    loadTask.callback.onSuccess(missingIds);
  }
}
