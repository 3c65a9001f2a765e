/*
 * Connects the list's pull gestures to the search activity: pulling down reloads the gifts and
 * pulling up loads the next page.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import android.view.View;

import com.zallarix.widget.xlistview.XListView;

class GiftListRefreshListener implements XListView.OnPullRefreshListener {
	final SearchGiftActivity activity;

	GiftListRefreshListener(SearchGiftActivity activity) {
		this.activity = activity;
	}

	public void pullDownRefresh(XListView refreshView) {
		activity.refreshGifts();
	}

	public void pullUpRefresh(XListView refreshView) {
		activity.loadMoreGifts();
	}

	@Override
	public void onPullDownToRefresh(View view) {
		// The cast means this listener works only on an XListView; any other view throws
		// ClassCastException.
		pullDownRefresh((XListView) view);
	}

	@Override
	public void onPullUpToRefresh(View view) {
		pullUpRefresh((XListView) view);
	}
}
