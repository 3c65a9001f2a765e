/*
 * Network callback for one game lookup, reaching the detail activity through its owner. The
 * conversion hook saves the returned game to the local game table. Success shows the game's text
 * on the activity, and failure shows the none tag instead.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import com.zallarix.ccplayer.servicemodules.community.models.Game;
import com.zallarix.ccplayer.servicemodules.dao.GameDao;
import com.lzy.okcallback.LzyResponse;

import okhttp3.Call;
import okhttp3.Response;

class GroupWhisperGameCallback extends com.lzy.okcallback.ApiCallback<LzyResponse<Game>> {

	final BaseArmyDetailGameCallback owner;

	GroupWhisperGameCallback(BaseArmyDetailGameCallback owner) {
		this.owner = owner;
	}

	@Override
	public void convertSuccessAfter(LzyResponse<Game> game, Call call, Response response) {
		// The base conversion runs first, then the save. This is kept separate from the view
		// update in onSuccess.
		super.convertSuccessAfter(game, call, response);
		GameDao.save(game.getData());
	}

	@Override
	public void onFailure(LzyResponse<Game> game, Call call, Response response) {
		owner.activity.showNoneTag();
	}

	@Override
	public void onSuccess(LzyResponse<Game> gameResponse, Call call, Response response) {
		owner.activity.setGameText(gameResponse.getData());
	}
}
