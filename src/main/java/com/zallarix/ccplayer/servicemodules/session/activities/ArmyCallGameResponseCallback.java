/*
 * Handles the network fallback for the army-call game lookup started by ArmyCallGameCallback. A
 * successful response is first saved through GameDao inside the conversion hook and then shown on
 * the detail activity. A failed request clears the game tag.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import com.zallarix.ccplayer.servicemodules.community.models.Game;
import com.zallarix.ccplayer.servicemodules.dao.GameDao;
import com.lzy.okcallback.LzyResponse;

class ArmyCallGameResponseCallback extends com.lzy.okcallback.ApiCallback<LzyResponse<Game>> {
    final ArmyCallGameCallback outer;

    ArmyCallGameResponseCallback(
            ArmyCallGameCallback armyCallGameCallback) {
        this.outer = armyCallGameCallback;
    }

    public void saveGame(LzyResponse<Game> response, okhttp3.Call call, okhttp3.Response rawResponse) {
        // The base implementation is called directly because convertSuccessAfter is overridden to
        // route here, and calling the override would loop back into saveGame forever. The
        // library's own post-conversion step still runs before the game is saved.
        super.convertSuccessAfter(response, call, rawResponse);
        GameDao.save(response.getData());
    }

    public void handleFailure(LzyResponse<Game> response, okhttp3.Call call,
            okhttp3.Response rawResponse) {
        outer.parent.activity.clearGameTag();
    }

    public void handleSuccess(LzyResponse<Game> response, okhttp3.Call call,
            okhttp3.Response rawResponse) {
        Game data = response.getData();
        outer.parent.activity.showGame(data);
    }

    @Override
    public void onFailure(LzyResponse<Game> response, okhttp3.Call call,
            okhttp3.Response rawResponse) {
        this.handleFailure(response, call, rawResponse);
    }

    @Override
    public void onSuccess(LzyResponse<Game> response, okhttp3.Call call,
            okhttp3.Response rawResponse) {
        this.handleSuccess(response, call, rawResponse);
    }

    @Override
    public void convertSuccessAfter(LzyResponse<Game> response,
            okhttp3.Call call, okhttp3.Response rawResponse) {
        this.saveGame(response, call, rawResponse);
    }
}
