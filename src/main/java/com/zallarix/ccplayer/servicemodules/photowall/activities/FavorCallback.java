/*
 * Handles the server reply to a like request for one news item. On success it clears the
 * activity's requesting flag, stores the returned record id as the item's favor value, adds one to
 * its like count and refreshes the list. On failure it only clears the flag.
 */
package com.zallarix.ccplayer.servicemodules.photowall.activities;

import com.zallarix.ccplayer.servicemodules.discovery.models.IPushNews;
import com.zallarix.ccplayer.servicemodules.photowall.models.PwFCWrapper;
import com.lzy.okcallback.LzyResponse;

import okhttp3.Response;
import okhttp3.Call;

/**
 * 点赞回调
 * 
 */
class FavorCallback extends com.lzy.okcallback.ApiCallback<LzyResponse<PwFCWrapper>> {
	
	final NewsActivity activity;
	final IPushNews news;
	
	FavorCallback(NewsActivity activity, IPushNews news) {
		this.activity = activity;
		this.news = news;
	}
	
	@Override
	public void onSuccess(LzyResponse<PwFCWrapper> lzyResponse, Call call, Response response){
		favorSucceeded(lzyResponse, call, response);
	}
	
	public void favorSucceeded(LzyResponse<PwFCWrapper> lzyResponse, Call call, Response response){
		// The flag is cleared on both the success and the failure path, so it never stays set once
		// a reply has arrived.
		activity.requesting = false;
		news.setFavor(lzyResponse.getData().getId());
		news.dealFavorCount(1);
		activity.getAdapter().notifyDataSetChanged();
	}
	
	@Override
	public void onFailure(LzyResponse<PwFCWrapper> lzyResponse, Call call, Response response) {
		favorFailed(lzyResponse, call, response);
	}
	
	public void favorFailed(LzyResponse<PwFCWrapper> lzyResponse, Call call, Response response) {
		activity.requesting = false;
	}
}
