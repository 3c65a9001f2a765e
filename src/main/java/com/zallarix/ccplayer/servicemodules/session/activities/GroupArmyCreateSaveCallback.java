/*
 * Handles the server response of a game fetch started by GroupArmyCreateGameCallback. The parsed
 * game is saved through GameDao and then shown as the activity's game tag. A failure clears the
 * tag text.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import com.zallarix.ccplayer.servicemodules.community.models.Game;
import com.zallarix.ccplayer.servicemodules.dao.GameDao;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;

import okhttp3.Call;
import okhttp3.Response;

class GroupArmyCreateSaveCallback extends JsonCallback<LzyResponse<Game>> {

    /*package*/ final GroupArmyCreateGameCallback owner;

    /*package*/ GroupArmyCreateSaveCallback(GroupArmyCreateGameCallback owner) {
        this.owner = owner;
    }

    @Override
    public void convertSuccessAfter(LzyResponse<Game> lzyResponse, Call call, Response response) {
        // The parent's conversion step runs first; only then is the game from the response data
        // saved through GameDao.
        super.convertSuccessAfter(lzyResponse, call, response);
        GameDao.save(lzyResponse.getData());
    }

    @Override
    public void onFailure(LzyResponse<Game> lzyResponse, Call call, Response response) {
        // An empty string blanks the tag instead of leaving an old game name on screen.
        owner.activity.tagText.setText("");
    }

    @Override
    public void onSuccess(LzyResponse<Game> lzyResponse, Call call, Response response) {
        owner.activity.setGameTag(lzyResponse.getData());
    }
}
