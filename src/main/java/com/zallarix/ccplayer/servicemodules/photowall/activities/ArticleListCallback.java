package com.zallarix.ccplayer.servicemodules.photowall.activities;

import android.text.TextUtils;
import android.view.View;

import com.zallarix.ccplayer.servicemodules.dao.PushNewsDao;
import com.zallarix.ccplayer.servicemodules.discovery.models.IPushNews;
import com.zallarix.ccplayer.servicemodules.home.models.ArticleNews;
import com.zallarix.ccplayer.servicemodules.trends.eventbuses.NewsCountEvent;
import com.zallarix.lib.pullToRefresh.library.PullToRefreshBase;
import com.lzy.okcallback.LzyResponse;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import okhttp3.Response;
import okhttp3.Call;

/**
 * 文章列表回调
 * 
 */
class ArticleListCallback extends com.lzy.okcallback.ApiCallback<LzyResponse<ArrayList<ArticleNews>>> {

	final NewsActivity activity;
	
	/**
	 * Set in onBefore from whether the request has a lastId. Controls whether this page replaces
	 * or extends newsList.
	 */
	private boolean firstPage = false;
	
	ArticleListCallback(NewsActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
    public void convertSuccessAfter(LzyResponse<ArrayList<ArticleNews>> lzyResponse, Call call, Response response) {
        super.convertSuccessAfter(lzyResponse, call, response);

        ArrayList<ArticleNews> newsList = lzyResponse.getData();
        
        // 更新已经阅读
        int readCount = newsList.size();
        // For an empty page, no counts change and no event is sent.
        if (readCount > 0) {
            // 将本次新获得的未读消息设置为已读
            PushNewsDao.markRead(activity.kind, readCount);

            if (activity.listType == 0) {
                // 减少未读消息数
                activity.unreadCountSnapshot = activity.unreadCountSnapshot - readCount;
            } else if (activity.listType == 1) {
                // For list type 1 the snapshot never drops below 0. For example, 5 unread with 8
                // fetched gives 0, and 12 unread with 8 fetched gives 4.
                if (activity.unreadCountSnapshot <= lzyResponse.getData().size()) {
                    activity.unreadCountSnapshot = 0;
                } else {
                    activity.unreadCountSnapshot = activity.unreadCountSnapshot - readCount;
                }
            }

            // Publishes the updated count for this kind on the default bus.
            NewsCountEvent event = new NewsCountEvent(activity.kind, activity.unreadCountSnapshot);
            EventBus.getDefault().post(event);
        }
    }
	
	@Override
	public void onSuccess(LzyResponse<ArrayList<ArticleNews>> lzyResponse, Call call, Response response){
		listSucceeded(lzyResponse, call, response);
	}
	
	public void listSucceeded(LzyResponse<ArrayList<ArticleNews>> lzyResponse, Call call, Response response){
		// Always builds a fresh list; the adapter is handed that new instance.
		ArrayList<IPushNews> list = new ArrayList<IPushNews>();
		list.addAll(lzyResponse.getData());
		
		// Measured before earlier items are prepended, so it reflects only the new page, which the
		// thresholds below need.
		int size = list.size();
		
		// Follow-up pages put existing items first; for example, 10 shown plus 20 new gives 30.
		if(!firstPage) {
			list.addAll(0, activity.newsList);
		}
			
		activity.newsList = list;
		activity.adapter.setData(activity.newsList);

		activity.refreshTitleButton();

		// Type 0 first shows unread articles in a page of 10, then history in pages of 20. The
		// loading flag marks that second phase.
		if (activity.listType == 0) {
			// PageSize为10，第一页小于10为已经到顶，需要加载HistoryDate
			if (!activity.loading && size < 10) {
				// 只有第一页加载不足，并且没有请求过HistorData，才会设置为“正在加载HistoryDate”状态
				activity.loading = true;
				
				// Load view 0 is hidden and view 1 shown, and auto-load is disabled before
				// load-more is reset.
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
			// Other types have a single phase, and a page shorter than 20 ends paging.
			if (size < 20) {
				activity.setModel(PullToRefreshBase.Mode.DISABLED);
			}
			activity.getRefreshListView().stopLoadMore();
		}
		
		// Reached only after the list and the paging state are updated.
		activity.succeed();
	}
	
	@Override
	public void onBefore(com.lzy.okgo.e.b request) {
		// Runs before sending, so firstPage is ready before listSucceeded uses it.
		firstPage = TextUtils.isEmpty(request.getParam("lastId" ));
	}

	@Override
	public void onFailure(LzyResponse<ArrayList<ArticleNews>> lzyResponse, Call call, Response response) {
		listFailed(lzyResponse, call, response);
	}
	
	public void listFailed(LzyResponse<ArrayList<ArticleNews>> lzyResponse, Call call, Response response) {
		// Leaves the list and the paging state untouched.
		activity.fail();
	}
}
