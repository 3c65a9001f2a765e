package com.zallarix.ccplayer.servicemodules.trends.activities;

import com.zallarix.ccplayer.api.ApiUrls;
import com.zallarix.widget.util.ToastUtils;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okgo.cache.CacheManager;

import okhttp3.Response;

/**
 * position and newsId are carried through so that success can hand the same pair back to the
 * activity.
 */
class TrendsNewsCallback extends com.lzy.okcallback.ApiCallback<LzyResponse<String>> {
	final TrendsNewsActivity activity;
	final int position;
	final int newsId;

	TrendsNewsCallback(TrendsNewsActivity activity, int position, int newsId) {
		this.activity = activity;
		this.position = position;
		this.newsId = newsId;
	}

	@Override
	public void onFailure(LzyResponse<String> response, okhttp3.Call call, Response rawResponse) {
		// Every failure shows the same no-network tip, whatever the cause.
		ToastUtils.showHubToast(activity.noNetWorkTips);
	}

	@Override
	public void onSuccess(LzyResponse<String> response, okhttp3.Call call, Response rawResponse) {
		// The arguments are passed as (newsId, position), not in constructor order.
		activity.onDeleteResult(newsId, position);
	}

	/**
	 * This runs after conversion and before onSuccess. Only clearing all (position 1) drops the
	 * cached news, so a following load cannot show stale data.
	 */
	@Override
	public void convertSuccessAfter(LzyResponse<String> response, okhttp3.Call call, Response rawResponse) {
		super.convertSuccessAfter(response, call, rawResponse);
		if (position == 1) {
			CacheManager.INSTANCE.remove(ApiUrls.trendsNewsCacheKey());
		}
	}
}
