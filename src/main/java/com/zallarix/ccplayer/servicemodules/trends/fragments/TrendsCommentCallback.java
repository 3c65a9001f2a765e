/*
 * Tracks one comment while its post request runs. Before sending, it adds the comment to
 * CommonData's pending list under its trend id when neither wifi nor mobile data is available.
 * Success removes it from that list, and failure leaves it there.
 */
package com.zallarix.ccplayer.servicemodules.trends.fragments;

import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.trends.models.TrendsComment;
import com.zallarix.lib.network.api.NetworkUtils;
import com.lzy.okcallback.SimpleResponse;

class TrendsCommentCallback extends com.lzy.okcallback.ApiCallback {
	final BaseGameHubRefreshListViewFragment fragment;
	final TrendsComment comment;

	TrendsCommentCallback(BaseGameHubRefreshListViewFragment fragment, TrendsComment comment) {
		this.fragment = fragment;
		this.comment = comment;
	}

	@Override
	public void onBefore(com.lzy.okgo.e.b request) {
		// The parent's setup runs before the pending check.
		super.onBefore(request);
		if (!NetworkUtils.isWifiOrMobile()) {
			CommonData.getInstance().addPendingComment(comment, comment.getTrendsId());
		}
	}

	public void handleFailure(SimpleResponse result, okhttp3.Call call, okhttp3.Response response) {
	}

	public void handleSuccess(SimpleResponse result, okhttp3.Call call, okhttp3.Response response) {
		// The comment is removed on success even if onBefore never added it.
		CommonData.getInstance().removePendingComment(comment, comment.getTrendsId());
	}

	@Override
	public void onFailure(Object result, okhttp3.Call call, okhttp3.Response response) {
		handleFailure((SimpleResponse) result, call, response);
	}

	@Override
	public void onSuccess(Object result, okhttp3.Call call, okhttp3.Response response) {
		handleSuccess((SimpleResponse) result, call, response);
	}
}
