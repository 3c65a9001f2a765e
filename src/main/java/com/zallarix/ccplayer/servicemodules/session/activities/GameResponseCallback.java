/*
 * Completes the network fallback for GameNameLoadCallback. The fetched Game is saved through
 * GameDao during the conversion hook and then shown on GroupArmyApplyActivity. A failed request
 * switches the screen to its no-tag state.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import com.zallarix.ccplayer.servicemodules.community.models.Game;
import com.zallarix.ccplayer.servicemodules.dao.GameDao;
import com.lzy.okcallback.LzyResponse;

class GameResponseCallback extends com.lzy.okcallback.ApiCallback<LzyResponse<Game>> {
    final GameNameLoadCallback outer;

    GameResponseCallback(GameNameLoadCallback gameNameLoadCallback) {
        this.outer = gameNameLoadCallback;
    }

    public void saveGame(LzyResponse<Game> response, okhttp3.Call call, okhttp3.Response rawResponse) {
        // The base implementation is called directly because convertSuccessAfter is overridden to
        // land here, and invoking the override would recurse without end.
        super.convertSuccessAfter(response, call, rawResponse);
        GameDao.save(response.getData());
    }

    public void handleFailure(LzyResponse<Game> response, okhttp3.Call call,
            okhttp3.Response rawResponse) {
        outer.activity.showNoneTag();
    }

    public void handleSuccess(LzyResponse<Game> response, okhttp3.Call call,
            okhttp3.Response rawResponse) {
        // Unlike the cache path, which formats the name itself, this passes the raw Game to the
        // activity's own setter.
        outer.activity.setGameText(response.getData());
    }

    @Override
    public void onFailure(LzyResponse<Game> response, okhttp3.Call call, okhttp3.Response rawResponse) {
        this.handleFailure(response, call, rawResponse);
    }

    @Override
    public void onSuccess(LzyResponse<Game> response, okhttp3.Call call, okhttp3.Response rawResponse) {
        this.handleSuccess(response, call, rawResponse);
    }

    @Override
    public void convertSuccessAfter(LzyResponse<Game> response, okhttp3.Call call,
            okhttp3.Response rawResponse) {
        this.saveGame(response, call, rawResponse);
    }
}
