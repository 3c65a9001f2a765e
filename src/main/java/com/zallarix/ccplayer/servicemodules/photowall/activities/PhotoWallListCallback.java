package com.zallarix.ccplayer.servicemodules.photowall.activities;

import android.text.TextUtils;
import android.view.View;

import com.zallarix.ccplayer.servicemodules.dao.PushNewsDao;
import com.zallarix.ccplayer.servicemodules.discovery.models.IPushNews;
import com.zallarix.ccplayer.servicemodules.photowall.models.PhotoWallPushNews;
import com.zallarix.ccplayer.servicemodules.trends.eventbuses.NewsCountEvent;
import com.zallarix.lib.pullToRefresh.library.PullToRefreshBase;
import com.lzy.okcallback.LzyResponse;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import okhttp3.Response;
import okhttp3.Call;

/**
 * 画贴消息列表回调
 * 
 */
class PhotoWallListCallback extends com.lzy.okcallback.ApiCallback<LzyResponse<ArrayList<PhotoWallPushNews>>> {

	final NewsActivity activity;

	/**
	 * Set in onBefore from whether the request carries a lastId. Decides whether the page replaces
	 * the list or is appended.
	 */
	private boolean firstPage = false;

	PhotoWallListCallback(NewsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void convertSuccessAfter(LzyResponse<ArrayList<PhotoWallPushNews>> lzyResponse, Call call, Response response) {
		super.convertSuccessAfter(lzyResponse, call, response);

		ArrayList<PhotoWallPushNews> newsList = lzyResponse.getData();

		// 更新已经阅读
		int readCount = newsList.size();
		// An empty page changes no counts and posts no event.
		if (readCount > 0) {
			// 将本次新获得的未读消息设置为已读
			PushNewsDao.markRead(activity.kind, readCount);

			if (activity.listType == 0) {
				// 减少未读消息数
				activity.unreadCountSnapshot = activity.unreadCountSnapshot - readCount;
			} else if (activity.listType == 1) {
				// For list type 1 the count is clamped to 0. For example, 5 unread with 8 fetched
				// gives 0, and 12 unread with 8 fetched gives 4.
				if (activity.unreadCountSnapshot <= lzyResponse.getData().size()) {
					activity.unreadCountSnapshot = 0;
				} else {
					activity.unreadCountSnapshot = activity.unreadCountSnapshot - readCount;
				}
			}

			// Broadcasts the new count for this kind so other screens can update their badges.
			NewsCountEvent event = new NewsCountEvent(activity.kind, activity.unreadCountSnapshot);
			EventBus.getDefault().post(event);
		}
	}

	@Override
	public void onSuccess(LzyResponse<ArrayList<PhotoWallPushNews>> lzyResponse, Call call, Response response){
		listSucceeded(lzyResponse, call, response);
	}

	public void listSucceeded(LzyResponse<ArrayList<PhotoWallPushNews>> lzyResponse, Call call, Response response){
		// A new list is built each time, and the adapter receives that new instance.
		ArrayList<IPushNews> list = new ArrayList<IPushNews>();
		list.addAll(lzyResponse.getData());
		
		// Counts only this page, taken before older items are prepended, so the thresholds below
		// see the page size.
		int size = list.size();
		// Later pages keep earlier items in front; for example, 10 shown plus 20 fetched gives 30.
		if(!firstPage) {
			list.addAll(0, activity.newsList);
		}
		
		activity.newsList = list;
		activity.adapter.setData(activity.newsList);

		activity.refreshTitleButton();

		// List type 0 has two phases: unread items in a page of 10, then history in pages of 20.
		// The loading flag marks the history phase.
		if (activity.listType == 0) {
			// PageSize为10，第一页小于10为已经到顶，需要加载HistoryDate
			if (!activity.loading && size < 10) {
				// 只有第一页加载不足，并且没有请求过HistorData，才会设置为“正在加载HistoryDate”状态
				activity.loading = true;

				// Swaps the footer from load view 0 to view 1 and turns off auto-load before
				// resetting load-more.
				activity.getRefreshListView().setFooterPadding(0, View.GONE);
				activity.getRefreshListView().setFooterPadding(1, View.VISIBLE);
				activity.getRefreshListView().setAutoLoadEnable(false);
				//可再次触发加载动作，加载HistoryDate。当滚动到屏幕最下边的时候，一次性加载20条HistoryDate
				activity.getRefreshListView().resetFooterState();
			} else if (activity.loading && size < 20) {
				// HistoryDate加载完毕，到顶部，不能再触发加载
				// PageSize为10，第一次是10，之后是20
				activity.setModel(PullToRefreshBase.Mode.DISABLED);
				activity.getRefreshListView().stopLoadMore();
			} else {
				//  正在展示HistoryDate，继续可以加载HistoryDate
				activity.getRefreshListView().setFooterPadding(1, View.GONE);
				activity.getRefreshListView().setFooterPadding(0, View.VISIBLE);
				activity.getRefreshListView().stopLoadMore();
				activity.getRefreshListView().setAutoLoadEnable(true);
			}

		} else {
			// Other list types have one phase: a page shorter than 20 means there is nothing more
			// to load.
			if (size < 20) {
				activity.setModel(PullToRefreshBase.Mode.DISABLED);
			}
			activity.getRefreshListView().stopLoadMore();
		}
        // Called only after the list and the paging state are updated.
        activity.succeed();
	}
	
	@Override
	public void onBefore(com.lzy.okgo.e.b request) {
		// Runs before the request is sent, so firstPage is set before listSucceeded reads it.
		firstPage = TextUtils.isEmpty(request.getParam("lastId" ));
	}

	@Override
	public void onFailure(LzyResponse<ArrayList<PhotoWallPushNews>> lzyResponse, Call call, Response response) {
		listFailed(lzyResponse, call, response);
	}
	
	public void listFailed(LzyResponse<ArrayList<PhotoWallPushNews>> lzyResponse, Call call, Response response) {
        // Failure leaves the list and the paging state as they were.
        activity.fail();
    }
}
