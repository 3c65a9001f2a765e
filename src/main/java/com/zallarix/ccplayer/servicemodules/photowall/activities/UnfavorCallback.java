/*
 * Handles the server reply to an unlike request. On success it clears the activity's requesting
 * flag, sets the item's favor value to 0, takes one from its like count and refreshes the list. On
 * failure it only clears the flag.
 */
package com.zallarix.ccplayer.servicemodules.photowall.activities;

import com.zallarix.ccplayer.servicemodules.discovery.models.IPushNews;
import com.lzy.okcallback.LzyResponse;

import okhttp3.Response;
import okhttp3.Call;

/**
 * 取消点赞回调
 * 
 */
class UnfavorCallback extends com.lzy.okcallback.ApiCallback<LzyResponse<String>> {
	
	final NewsActivity activity;
	final IPushNews news;
	
	UnfavorCallback(NewsActivity activity, IPushNews news) {
		this.activity = activity;
		this.news = news;
	}
	
	@Override
	public void onSuccess(LzyResponse<String> lzyResponse, Call call, Response response){
		unfavorSucceeded(lzyResponse, call, response);
	}
	
	public void unfavorSucceeded(LzyResponse<String> lzyResponse, Call call, Response response){
		activity.requesting = false;
		// 0 marks the item as not liked, in contrast to the record id that FavorCallback stores.
		news.setFavor(0);
		news.dealFavorCount(-1);
		activity.getAdapter().notifyDataSetChanged();
	}
	
	@Override
	public void onFailure(LzyResponse<String> lzyResponse, Call call, Response response) {
		unfavorFailed(lzyResponse, call, response);
	}
	
	public void unfavorFailed(LzyResponse<String> lzyResponse, Call call, Response response) {
		activity.requesting = false;
	}
}
