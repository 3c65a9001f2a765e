/*
 * Caches Game objects by id in a SparseArray and serves lookups from it. On a miss it hands a
 * GameLoadTask to AppContext.executeTask, which loads the array from GameDao and reports back
 * through GameDeliverTask. saveGames writes through both CommonData and GameDao.
 */
package com.zallarix.ccplayer.cache;

import android.util.SparseArray;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.database.DatabaseManager;
import com.zallarix.ccplayer.servicemodules.community.models.Game;
import com.zallarix.ccplayer.servicemodules.dao.GameDao;

import java.util.ArrayList;
import java.util.List;

class GameCache {

  /**
   * loadAll replaces this array object, so references taken earlier stop reflecting later changes.
   */
  SparseArray<Game> games = new SparseArray<>();

  final Game getGame(int gid) {
    return games.get(gid);
  }

  /**
   * A hit calls back synchronously. A miss calls back later through GameDeliverTask, with onError
   * if the id is still unknown.
   */
  private void fetchGame(int gid, CommonData.ResultCallback<Game> callback) {
    Game game = games.get(gid);
    if (null != game) {
      if (callback != null) {
        callback.onSuccess(game);
      }
      return;
    } else {
      AppContext.getInstance().executeTask(new GameLoadTask(this, gid, callback));
    }
  }

  Game peekGame(int gid) {
    return null != games ? games.get(gid) : null;
  }

  void loadAll() {
    games = GameDao.getAll();
  }

  void requestGame(int gid, CommonData.ResultCallback<Game> callback) {
    fetchGame(gid, callback);
  }

  void putGame(Game game) {
    if (game != null && games != null) {
      games.put(game.getGId(), game);
    }
  }

  void requestGames(ArrayList<Integer> gids, CommonData.ResultCallback<ArrayList<Integer>> callback) {
    AppContext.getInstance().executeTask(new MissingGameIdsTask(this, gids, callback));
  }

  void saveGames(List<Game> gamesList) {
    if (gamesList == null || gamesList.size() == 0) {
      return;
    }

    int size = gamesList.size();
    for (int i = 0; i < size; i++) {
      Game game = gamesList.get(i);
      CommonData.getInstance().saveGame(game);
    }

    // If a GameDao.save throws, the transaction rolls back only these rows; the earlier
    // CommonData.saveGame calls are not undone by it.
    DatabaseManager.getHelper().getDatabase().beginTransaction();
    try {
      for (int i = 0; i < size; i++) {
        GameDao.save(gamesList.get(i));
      }
      DatabaseManager.getHelper().getDatabase().setTransactionSuccessful();
      return;
    } finally {
      DatabaseManager.getHelper().getDatabase().endTransaction();
    }
  }

  /**
   * game is reset to null after each miss, so a scan with no match returns null; the first
   * matching game wins.
   */
  Game findGameByRoomId(int roomId) {
    Game game = null;
    int count = games.size();
    for (int i = 0; i < count; i++) {
      game = games.valueAt(i);
      if (game != null && game.getGRoomId() == roomId) {
        break;
      }
      game = null;
    }
    return game;
  }

  void loadGame(int gid, CommonData.ResultCallback<Game> callback) {
    fetchGame(gid, callback);
  }

  void clear() {
    games.clear();
  }
}
