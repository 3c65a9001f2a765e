package com.zallarix.ccplayer.servicemodules.trends.activities;

import com.zallarix.ccplayer.api.ApiUrls;
import com.zallarix.widget.util.ToastUtils;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okgo.cache.CacheManager;

import okhttp3.Response;

/**
 * refresh and page are carried through so that success can resend the same pair to the activity.
 */
class TrendsNewsCallback extends com.lzy.okcallback.ApiCallback<LzyResponse<String>> {
	final TrendsNewsActivity activity;
	final int refresh;
	final int page;

	TrendsNewsCallback(TrendsNewsActivity activity, int refresh, int page) {
		this.activity = activity;
		this.refresh = refresh;
		this.page = page;
	}

	@Override
	public void onFailure(LzyResponse<String> response, okhttp3.Call call, Response rawResponse) {
		// Every failure shows the same no-network tip, whatever the cause.
		ToastUtils.showHubToast(activity.noNetWorkTips);
	}

	@Override
	public void onSuccess(LzyResponse<String> response, okhttp3.Call call, Response rawResponse) {
		// The arguments are passed as (page, refresh), not in constructor order.
		activity.onDeleteResult(page, refresh);
	}

	/**
	 * This runs after conversion and before onSuccess. Only a refresh drops the cached news, so a
	 * following load cannot show stale data.
	 */
	@Override
	public void convertSuccessAfter(LzyResponse<String> response, okhttp3.Call call, Response rawResponse) {
		super.convertSuccessAfter(response, call, rawResponse);
		if (refresh == 1) {
			CacheManager.INSTANCE.remove(ApiUrls.trendsNewsCacheKey());
		}
	}
}
