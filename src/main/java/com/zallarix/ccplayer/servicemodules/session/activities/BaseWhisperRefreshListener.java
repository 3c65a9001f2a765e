/*
 * Routes pull gestures from the message list. Pulling down starts the activity's pullToRefresh,
 * guarded by its isLoading flag, and pulling up does nothing.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.view.View;

import com.zallarix.widget.xlistview.XListView;

class BaseWhisperRefreshListener implements XListView.OnPullRefreshListener {

	final BaseWhisperActivity activity;

	BaseWhisperRefreshListener(BaseWhisperActivity activity) {
		this.activity = activity;
	}

	public void pullDownRefresh(XListView view) {
		// The flag is set before the call, so further pulls are ignored until something resets
		// isLoading.
		if (!activity.isLoading) {
			activity.isLoading = true;
			activity.pullToRefresh();
		}
	}

	public void pullUpRefresh(XListView view) {

	}

	@Override
	public void onPullDownToRefresh(View view) {
		pullDownRefresh((XListView) view);
	}

	@Override
	public void onPullUpToRefresh(View view) {
		pullUpRefresh((XListView) view);
	}
}
