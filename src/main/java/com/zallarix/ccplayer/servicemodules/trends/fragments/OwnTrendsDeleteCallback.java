/*
 * Receives the result of deleting one trend. onSuccess and onFailure cast the raw result to
 * SimpleResponse and pass it to the matching handler. Success tells the fragment which trend id
 * was removed, and failure shows the response error.
 */
package com.zallarix.ccplayer.servicemodules.trends.fragments;

import com.zallarix.ccplayer.servicemodules.trends.models.Trends;
import com.lzy.okcallback.SimpleResponse;

class OwnTrendsDeleteCallback extends com.lzy.okcallback.ApiCallback {
	final BaseGameHubRefreshListViewFragment fragment;
	final Trends trends;

	OwnTrendsDeleteCallback(BaseGameHubRefreshListViewFragment fragment, Trends trends) {
		this.fragment = fragment;
		this.trends = trends;
	}

	public void handleFailure(SimpleResponse result, okhttp3.Call call, okhttp3.Response response) {
		fragment.showResponseError(result);
	}

	public void handleSuccess(SimpleResponse result, okhttp3.Call call, okhttp3.Response response) {
		fragment.onTrendsDeleted(trends.getId());
	}

	@Override
	public void onFailure(Object result, okhttp3.Call call, okhttp3.Response response) {
		// A result that is not a SimpleResponse makes this cast throw ClassCastException.
		handleFailure((SimpleResponse) result, call, response);
	}

	@Override
	public void onSuccess(Object result, okhttp3.Call call, okhttp3.Response response) {
		handleSuccess((SimpleResponse) result, call, response);
	}
}
