/*
 * Turns one gift-search response into a call on the search activity: a failed request shows the
 * no-network state, and a successful one hands the gift list back to the activity. The request
 * type given at construction goes back unchanged, so the activity can tell which request this
 * result answers.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import com.zallarix.ccplayer.servicemodules.me.models.GameGiftList;
import com.lzy.okcallback.LzyResponse;

import okhttp3.Call;
import okhttp3.Response;

class GiftGameCallback extends com.lzy.okcallback.ApiCallback<LzyResponse<GameGiftList>> {
	final SearchGiftActivity activity;
	/**
	 * Tag passed back to the activity with each successful result.
	 */
	final int requestType;


	GiftGameCallback(SearchGiftActivity searchGiftActivity, int type) {
		this.activity = searchGiftActivity;
		this.requestType = type;
	}

	public void handleFailure(LzyResponse<GameGiftList> lzyResponse, Call call, Response response) {
		activity.showNoNetwork();
	}

	public void handleSuccess(LzyResponse<GameGiftList> lzyResponse, Call call, Response response) {
		// A response with no data object would fail here, because the gift list is read from it
		// without a check.
		GameGiftList gameGiftList = lzyResponse.getData();
		activity.onGiftsLoaded(this.requestType, gameGiftList.getGameGifts());
	}

	@Override
	public void onFailure(LzyResponse<GameGiftList> o, Call call, Response response) {
		// The framework callbacks only delegate to the handle methods, so behaviour can change in
		// one place.
		handleFailure(o, call, response);
	}

	@Override
	public void onSuccess(LzyResponse<GameGiftList> o, Call call, Response response) {
		handleSuccess(o, call, response);
	}

}
