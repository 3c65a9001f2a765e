/*
 * Loads recommended users for the activity. A cached response and a network success both pass the
 * user list to onRecommendUsersLoaded, so each delivery reaches the same method. A failure calls
 * onRecommendFailed.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import com.zallarix.ccplayer.servicemodules.session.models.RecommendUser;
import com.lzy.okcallback.LzyResponse;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

class RecommendFriendCallback extends com.lzy.okcallback.ApiCallback<LzyResponse<List<RecommendUser>>> {

	final RecommendFriendActivity activity;

	RecommendFriendCallback(RecommendFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCacheSuccess(LzyResponse<List<RecommendUser>> recommendUserList, Call call) {
		// The base cache handling runs before the list is passed on.
		super.onCacheSuccess(recommendUserList, call);
		activity.onRecommendUsersLoaded(recommendUserList.getData());
	}

	@Override
	public void onFailure(LzyResponse<List<RecommendUser>> recommendUserList, Call call, Response response) {
		activity.onRecommendFailed();
	}

	@Override
	public void onSuccess(LzyResponse<List<RecommendUser>> recommendUserList, Call call, Response response) {
		activity.onRecommendUsersLoaded(recommendUserList.getData());
	}
}
