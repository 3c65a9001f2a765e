/*
 * Delivers a GameLoadTask's result to that task's callback: onSuccess with the game when one was
 * found, otherwise onError with code 1 and an empty message.
 */
package com.zallarix.ccplayer.cache;

import com.zallarix.ccplayer.servicemodules.community.models.Game;

class GameDeliverTask implements Runnable {

  final Game game;
  final GameLoadTask loadTask;

  GameDeliverTask(GameLoadTask checkTask, Game g) {
    loadTask = checkTask;
    game = g;
  }

  @Override public void run() {
    if (null != game) {
      if (loadTask.callback != null) {
        loadTask.callback.onSuccess(game);
      }
    } else {
      if (loadTask.callback != null) {
        loadTask.callback.onError(1, "");
      }
    }
  }
}
