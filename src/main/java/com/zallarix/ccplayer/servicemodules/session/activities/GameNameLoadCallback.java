/*
 * Fills GroupArmyApplyActivity's game tag label from a cached Game. When the cache reports an
 * error, it falls back to a network fetch by activity.gameId.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.community.models.Game;

class GameNameLoadCallback implements CommonData.ResultCallback<Game> {
    final GroupArmyApplyActivity activity;

    GameNameLoadCallback(GroupArmyApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int code, String msg) {
        // The result of the fallback is delivered to GameResponseCallback, not back to this
        // callback.
        ApiRequests.fetchGame(this, activity.gameId,
                new GameResponseCallback(this));
    }

    @Override
    public void onSuccess(Game game) {
        String gameTagMessage = String.format("%s", game.getGName());
        activity.tagText.setText(gameTagMessage);
    }
}
