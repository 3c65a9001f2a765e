/*
 * Routes the favorites list response back to TrendsFavorActivity and picks the handler by
 * loadType: 0 means refresh, and any other value means loading more.
 */
package com.zallarix.ccplayer.servicemodules.trends.activities;

import com.zallarix.ccplayer.servicemodules.trends.models.TrendsFavorList;
import com.lzy.okcallback.LzyResponse;

import okhttp3.Response;

/**
 * 收藏的回调
 * 
 */
class TrendsFavorCallback extends com.lzy.okcallback.ApiCallback<LzyResponse<TrendsFavorList>> {
	final TrendsFavorActivity favorActivity;
	final int loadType;

	TrendsFavorCallback(TrendsFavorActivity activity, int loadType) {
		this.favorActivity = activity;
		this.loadType = loadType;
	}
	
	@Override
	public void onFailure(LzyResponse<TrendsFavorList> response, okhttp3.Call call, Response rawResponse) {
		// Failure is reported on the same refresh or load-more path as an empty result, so the
		// activity hears back either way.
		if (loadType == 0) {
			favorActivity.onRefreshEmpty();
		} else {
			favorActivity.onLoadEmpty();
		}
	}

	@Override
	public void onSuccess(LzyResponse<TrendsFavorList> response, okhttp3.Call call, Response rawResponse) {
		if (loadType == 0) {
			// Passes on whatever getData() returns, with no check here.
			favorActivity.onFavorListRefreshed(response.getData());
		} else {
			favorActivity.onFavorListLoaded(response.getData());
		}
	}
}
