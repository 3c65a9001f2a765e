/*
 * Reloads the whole GameCache from GameDao and collects, in request order, each requested id with
 * no cached game. It then hands that list to TaskManager.runUI inside a MissingGameDeliverTask.
 */
package com.zallarix.ccplayer.cache;

import com.zallarix.ccplayer.app.TaskManager;
import com.zallarix.ccplayer.servicemodules.community.models.Game;

import java.util.ArrayList;

class MissingGameIdsTask implements Runnable {
  final CommonData.ResultCallback callback;
  final ArrayList gameIds;
  final GameCache owner;

  MissingGameIdsTask(GameCache cache, final ArrayList gids, CommonData.ResultCallback<ArrayList<Integer>> cb) {
    owner = cache;
    this.gameIds = gids;
    this.callback = cb;
  }

  @Override public void run() {
    owner.loadAll();
    ArrayList<Integer> ids = new ArrayList<>();
    // An empty request still yields a callback with an empty list, and a missing id requested
    // twice appears twice.
    for (int i = 0; i < gameIds.size(); i++) {
      Game game = owner.getGame((Integer) gameIds.get(i));
      if (game == null) {
        ids.add((Integer) gameIds.get(i));
      }
    }
    TaskManager.runUI(new MissingGameDeliverTask(this, ids));
  }
}
