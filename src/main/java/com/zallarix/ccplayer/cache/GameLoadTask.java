/*
 * Handles a GameCache miss: it loads the cache from GameDao only if it is empty, looks up the id,
 * and posts the possibly null game to TaskManager.runUI inside a GameDeliverTask.
 */
package com.zallarix.ccplayer.cache;

import com.zallarix.ccplayer.app.TaskManager;
import com.zallarix.ccplayer.servicemodules.community.models.Game;

class GameLoadTask implements Runnable {
  final CommonData.ResultCallback callback;
  final int gameId;
  final GameCache owner;

  GameLoadTask(GameCache cache, int gid, CommonData.ResultCallback<Game> cb) {
    owner = cache;
    gameId = gid;
    callback = cb;
  }

  @Override public void run() {
    Game game = null;
    if (owner.games.size() == 0) {
      owner.loadAll();
    }
    game = owner.games.get(gameId);
    TaskManager.runUI(new GameDeliverTask(this, game));
  }
}
