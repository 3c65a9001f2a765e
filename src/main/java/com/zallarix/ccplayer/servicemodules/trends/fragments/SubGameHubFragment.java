/*
 * Shows a pull-to-refresh list of trends posts for one of several page types, filling it first
 * from the local database and then from the network. On the first request, bindData's
 * pullDownToRefresh runs TrendsLoadTask because needPullRefresh is set. handleMessage with what 0
 * takes the resulting list into loadDataFromDb, which merges it, queues unsent posts, builds the
 * adapter and calls requestTrends again, which now goes to the network. Network pages come back as
 * TrendsPageEvent on the EventBus and are routed to onRequestSucceeded or onRequestFailed.
 * Publishing results come back as TrendsUpdateEvent. trendsList is the same list object the
 * TrendsAdapter draws, and sendingTrends holds the failed or pending posts whose count goes to the
 * TrendsCountListener.
 */
package com.zallarix.ccplayer.servicemodules.trends.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.api.ApiUrls;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.push.PushNews;
import com.zallarix.ccplayer.servicemodules.dao.TrendsDao;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.login.models.User;
import com.zallarix.ccplayer.servicemodules.login.result.LoginEvent;
import com.zallarix.ccplayer.servicemodules.login.result.LoginFlag;
import com.zallarix.ccplayer.servicemodules.reports.ReportActivity;
import com.zallarix.ccplayer.servicemodules.session.dto.CodedMessage;
import com.zallarix.ccplayer.servicemodules.trends.adapter.TrendsAdapter;
import com.zallarix.ccplayer.servicemodules.trends.eventbuses.EBPublishTrends;
import com.zallarix.ccplayer.servicemodules.trends.eventbuses.TrendsCountEvent;
import com.zallarix.ccplayer.servicemodules.trends.eventbuses.TrendsPageEvent;
import com.zallarix.ccplayer.servicemodules.trends.eventbuses.TrendsUpdateEvent;
import com.zallarix.ccplayer.servicemodules.trends.eventbuses.TrendsChangedEvent;
import com.zallarix.ccplayer.servicemodules.trends.models.Trends;
import com.zallarix.ccplayer.servicemodules.trends.models.TrendsComment;
import com.zallarix.ccplayer.servicemodules.trends.models.TrendsFavor;
import com.zallarix.lib.network.api.NetworkUtils;
import com.zallarix.lib.pullToRefresh.library.PullToRefreshBase;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.sendsystem.UploadImageItem;
import com.zallarix.util.sendsystem.UploadManager;
import com.zallarix.widget.util.ToastUtils;
import com.zallarix.widget.xlistview.LoadMoreListView;
import com.cyrovel.kxzd.R;
import com.lzy.okcallback.SimpleResponse;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SubGameHubFragment extends BaseGameHubRefreshListViewFragment implements
		BaseActivity.HandlerProvider, GameHubFragment.PageCallback {
	/**
	 * Read from the "gameId" argument and used only by the page type 2 network request.
	 */
	private int gameId;
	private boolean loadDataOnCreate = false;

	/**
	 * Used by page type 3, both for the single local lookup and for the network request.
	 */
	protected int trendsId;
	protected TrendsAdapter trendsAdapter;
	protected int commendId;
	protected View rootView;
	private long lastRequestTime;
	/**
	 * Chooses both the local query and the request URL; values 0 to 3 are handled, and any other
	 * value loads an empty local list and issues no network request.
	 */
	private int pageType = 0;
	/**
	 * Passed by reference to every TrendsAdapter built here, so mutating it and then calling
	 * notifyDataSetChanged or refreshItem is how rows change; saved under "trends" on save-state
	 * and restored in onCreate.
	 */
	protected ArrayList<Trends> trendsList = new ArrayList<Trends>();

	private Account account = AppContext.getInstance().getAccount();
	/**
	 * Consulted only when a nickname-change event carries an empty name, to fall back to the
	 * cached user's nickname.
	 */
	private SparseArray<User> userMap = CommonData.getInstance().getUsers();
	/**
	 * Set when scrolling or touching starts a load-more and cleared on success or failure;
	 * isScrolledNearEnd returns false while it is set, so those two paths start one page at a
	 * time.
	 */
	private boolean requesting = false;
	private boolean pendingInit = true;
	/**
	 * Only the first loadData call passes true to autoRefresh; every later call passes false.
	 */
	protected boolean showRefreshing = true;

	/**
	 * While true, the next requestTrends reads the database instead of the network and clears it;
	 * login and logout events set it again.
	 */
	protected boolean needPullRefresh = true;
	/**
	 * True for paging requests; onRequestSucceeded then skips stale clearing, send-key dedupe,
	 * resending and header, footer and empty-view updates. Only pullDownToRefresh sets it back to
	 * false.
	 */
	private boolean isLoadMore = false;

	/**
	 * Posts waiting to be resent; its size is the count reported to countListener, and
	 * queueUnsentTrends moves these items to the top of trendsList.
	 */
	private ArrayList<Trends> sendingTrends = new ArrayList<Trends>();
	/**
	 * May be null; notifyCountChanged checks for that before calling it.
	 */
	private TrendsCountListener countListener;
	/**
	 * Set by insertPublishedTrends and cleared by either publish outcome. While it is set,
	 * queueUnsentTrends leaves in-flight trends unmarked.
	 */
	private boolean hasPublishedTrends = false;

	// 发布成功后更新本地动态
	private void onPublishSucceeded(Trends src, Trends result) {
		// Clearing the flag lets later queueUnsentTrends calls mark in-flight posts as failed
		// again.
		hasPublishedTrends = false;
		sendingTrends.remove(src);
		// 列表里已经有了，删除
		if (trendsList.contains(result)) {
			trendsList.remove(src);
		} else {
			src.updatePictures(result.getPictures());
			src.setTime(result.getTime());
			src.setSendStatus(Trends.STATE_NORMAL);
			src.setId(result.getId());
		}
		// The row set and the pending count both change here, because src has left sendingTrends.
		trendsAdapter.notifyDataSetChanged();
		notifyCountChanged();
	}

	// 将发布失败的动态持久化
	private void onPublishFailed(Trends src, SimpleResponse response) {
		hasPublishedTrends = false;
		// A null response means no server answer. The post is kept for retry once, marked failed
		// and only its row is redrawn, without saving to the database.
		if (response == null) {
			if (!sendingTrends.contains(src)) {
				sendingTrends.add(src);
			}
			src.setSendStatus(Trends.STATE_POST_FAIL);
			trendsAdapter.refreshItem(trendsList.indexOf(src));
			return;
		}
		// For this code the post is removed from the database and the list, and the server's
		// description is shown.
		if (response.getCode() == 25106) {
			TrendsDao.deleteById(src.getId());
			trendsList.remove(src);
			trendsAdapter.notifyDataSetChanged();
			ToastUtils.showToast(getActivity(), response.getDesc());
		} else {
			// Every other code first shows the post as failed. Code 25105 then puts it back to
			// normal and off the pending list and saves it. Any other code adds it to the pending
			// list and saves it only the first time, so repeats don't duplicate it.
			src.setSendStatus(Trends.STATE_POST_FAIL);
			trendsAdapter.refreshItem(trendsList.indexOf(src));
			if (response.getCode() == 25105) {
				src.setSendStatus(Trends.STATE_NORMAL);
				sendingTrends.remove(src);
				notifyCountChanged();
				TrendsDao.saveTrends(src);
			} else {
				if (!sendingTrends.contains(src)) {
					sendingTrends.add(src);
					TrendsDao.saveTrends(src);
					notifyCountChanged();
				}

			}
		}
	}

	// 用户是否拖到ListView尾部
	private boolean isScrolledNearEnd(LoadMoreListView view) {
		// Requires no load-more in flight, the last visible row within 5 of the end, and pull
		// loading enabled; for example, with 30 rows a last visible position of 25 passes, since
		// 25 >= 30 - 5.
		if (!requesting && view.getLastVisiblePosition()>= view.getCount() - 5
				&& view.getPullLoad()) {
			return true;
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	private void applyChangedTrends(Intent intent) {
		// Items in both extras are matched to trendsList by indexOf. Changed items replace the old
		// entry at the same index after their text is rebuilt with url_color, and deleted items
		// are removed. The adapter is notified once, and only if something matched.
		if (this.trendsList != null) {
			ArrayList<Trends> changedTrendsList = (ArrayList<Trends>) intent.getSerializableExtra("changedTrendsList");
			ArrayList<Trends> deleteTrendsList = (ArrayList<Trends>) intent.getSerializableExtra("deleteTrendsList");

			boolean refreshAdapter = false;
			if (changedTrendsList != null) {
				for (Trends trends : changedTrendsList) {
					int index = trendsList.indexOf(trends);
					if (index >= 0) {
						if (AppLogger.isDebugEnabled()) {
							AppLogger.logDebug("notifyTrendsListChanged", index
									+ " index");
						}
						trends.clearMyCommnetPos();
						trends.handleContentOnly(getActivity(),getColor(R.color.url_color));

						this.trendsList.set(index, trends);
						trends.getFavorFriend(getActivity(), getColor(R.color.url_color));
						refreshAdapter = true;
					}
				}
			}
			if (deleteTrendsList != null) {
				for (Trends trends : deleteTrendsList) {
					int index = trendsList.indexOf(trends);
					if (index >= 0) {
						trendsList.remove(index);
						refreshAdapter = true;
					}
				}
			}
			if (refreshAdapter) {
				this.trendsAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Builds each item's display content with game_hub_blue; used for the database list inside
	 * TrendsLoadTask and for every network page.
	 */
	private void handleContentList(List<Trends> list){
		int length = list.size();
		int color = getColor(R.color.game_hub_blue);
		for(int i = 0;i < length;i++){
			list.get(i).handleContent(getActivity(), color);
		}
	}

	/**
	 * Reaches the fragment through getRef, and returns null when the fragment is gone.
	 */
	private static class TrendsLoadTask extends BaseActivity.TaskRunnable { // 异步初始化数据
		public TrendsLoadTask(int what, SubGameHubFragment f) {
			super(what, f);
		}

		protected ArrayList<Trends> queryTrends() { // 获取本地数据
			ArrayList<Trends> localList = null;
			SubGameHubFragment f = (SubGameHubFragment) getRef();
			if (f != null) {
				// Loads at most 20 recent hot posts for type 1 and 20 recent posts for type 0;
				// type 3 loads just the post with trendsId, or nothing if it isn't stored. Other
				// types get an empty list.
				if (f.pageType == 1) {
					localList = TrendsDao.getRecentHot(20);
				} else if (f.pageType == 0) {
					localList = TrendsDao.getRecent(20);
				} else if (f.pageType == 3) {
					localList = new ArrayList<Trends>();
					Trends t = TrendsDao.getById(f.trendsId);
					if (t != null) {
						localList.add(t);
					}
				} else {
					localList = new ArrayList<Trends>();
				}
				
				f.handleContentList(localList);
			}
			
			return localList;
		}

		@Override
		protected Object executeTask() {
			return queryTrends();
		}

	}

	@Override
	protected boolean canSend(String content) {
		// Any non-empty text may be sent; null and "" are refused.
		return !TextUtils.isEmpty(content);
	}

	@Override
	protected void onTrendsDeleted(int id) {
		super.onTrendsDeleted(id);

		// A failed post also leaves the pending list; the listener is called only when that list
		// becomes empty, and so always with 0.
		Trends trends = trendsAdapter.getTrendsById(id);
		if (trends.getSendStatus() == Trends.STATE_POST_FAIL) {
			sendingTrends.remove(trends);
			if (sendingTrends.size() == 0) {
				countListener.onCountChanged(sendingTrends.size());
			}
		}
		// The index is captured before removal so the selection can stay near the deleted row,
		// clamped to the new last index: deleting index 4 of 5 selects index 3.
		int index = trendsList.indexOf(trends);
		if (trendsAdapter.removeTrends(id)) {
			this.trendsAdapter.notifyDataSetChanged();
			if (!trendsList.isEmpty()) {
				getRefreshListView().setSelection(
						index >= trendsList.size() ? trendsList.size() - 1
								: index);
			}
		}
	}

	/**
	 * pageIndex is 0 after the database load, 1 on pull-down and 2 on load-more; the database
	 * branch ends in loadDataFromDb, which calls this method again for the network.
	 */
	public void requestTrends(int pageIndex, int prevCursor, int pageSize) {
		if (needPullRefresh) {
			needPullRefresh = false;
			TrendsLoadTask task = new TrendsLoadTask(0, this);
			AppContext.getInstance().executeTask(task);
		} else {
			// Offline requests end the refresh state and show a toast without touching isLoading.
			if (!NetworkUtils.isWifiOrMobile()) {
				fail();
				ToastUtils.showHubToast(AppInfoUtil.getString(R.string.net_error_tips));
				return;
			}
			if (AppLogger.isDebugEnabled()) {
				AppLogger.logDebug("HomeActivity",
						"SubGameHubFragment getTrendsData " + pageType);
			}
			isLoading = true;
			// Types 0 and 1 pass a copy of the current list and the pending list. With a cursor of
			// 0 the list URL goes in the first URL argument, otherwise an empty string does; type
			// 3 ignores cursor and size.
			if (pageType == 0) {
				ArrayList<Trends> newList = new ArrayList<Trends>(trendsList.size());
				newList.addAll(trendsList);
				ApiRequests.fetchTrendsList(this, pageIndex, prevCursor == 0 ? ApiUrls.getTrendsListUrl() : "", ApiUrls.getTrendsListUrl(), prevCursor, pageSize, newList,
						sendingTrends,new WeakReference<SubGameHubFragment>(this));
			} else if (pageType == 1) {
				ArrayList<Trends> newList = new ArrayList<Trends>(trendsList.size());
				newList.addAll(trendsList);
				ApiRequests.fetchTrendsList(this, pageIndex, prevCursor == 0 ? ApiUrls.getHotTrendsListUrl() : "", ApiUrls.getHotTrendsListUrl(), prevCursor, pageSize, newList,
						sendingTrends,new WeakReference<SubGameHubFragment>(this));
			} else if (pageType == 2) {
				ApiRequests.fetchSubGameHubByLink(this, pageIndex, prevCursor == 0 ? ApiUrls.getGameTrendsListUrl() : "", prevCursor, gameId, pageSize,
						new WeakReference<SubGameHubFragment>(this));
			} else if (pageType == 3) {
				ApiRequests.fetchSubGameHubByCid(this, pageIndex, ApiUrls.getSingleTrendsUrl(), trendsId,
						new WeakReference<SubGameHubFragment>(this));
			}
		}
	}

	/**
	 * The TrendsPageEvent handler passes the event's page size and previous-cursor fields here as
	 * pageIndex and desc; a pageIndex of 1201 suppresses the toast.
	 */
	public void onRequestFailed(int pageIndex, String desc) {
		requesting = false;
		fail();
		getRefreshListView().hideFooter();
		if (pageIndex != 1201) {
			ToastUtils.showHubToast(""+desc);
		}
	}

	public void onRequestSucceeded(int pageIndex, ArrayList<Trends> result) {
		if (AppLogger.isDebugEnabled()) {
			AppLogger.logDebug("HomeActivity",
					"SubGameHubFragment sucessFromNetworkRunnable run on ui thread "
							+ pageType);
		}
		// Network trends get their content, comment and favor texts built as the local ones do.
		handleContentList(result);
		// An empty page leaves only pull-from-start enabled, so no further load-more is offered
		// until a non-empty page arrives.
		if (result.isEmpty()) {
			setModel(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			setModel(PullToRefreshBase.Mode.BOTH);
		}
		lastRequestTime = System.currentTimeMillis();
		// On a refresh, stale posts are dropped first. Then any server item whose send key matches
		// a remaining local item is taken out of the result: a pending local post with key k and a
		// server item with key k leave only the local one. The break keeps the inner removal from
		// disturbing the index.
		if (!isLoadMore) {
			clearStaleTrends();
			for (int i = 0; i < trendsList.size(); i++) {
				Trends trends = trendsList.get(i);
				for (int j = 0; j < result.size(); j++) {
					Trends f_trends = result.get(j);
					if (trends.getSendKey().equals(f_trends.getSendKey())) {
						result.remove(f_trends);
						break;
					}
				}
			}
		}
		// Whether pageIndex counts as a refresh is decided by the base helper; if so, the list is
		// emptied before the page is appended.
		if (BaseXListViewActivity.isTypeRefresh(pageIndex)) {
			trendsList.clear();
		}
		trendsList.addAll(result);
		trendsAdapter.notifyDataSetChanged();
		notifyCountChanged(); // 通知待发送的动态个数
		succeed();
		isLoading = false;
		requesting = false;
		// 将本地持有的未发送完的数据上传给服务器
		if (!isLoadMore) {
			resendPendingTrends();
			afterDataLoaded();
			updateHeaderView();
			updateFooterView();
			updateEmptyView();
		}
	}

	/**
	 * The hot page (type 1) never shows newly published trends. The new item goes to the top, and
	 * its upload starts through uploadTrends.
	 */
	public void insertPublishedTrends(Intent data) {
		if (pageType == 1) {
			return;
		}
		// Set before the item is queued so that queueUnsentTrends, until a publish result arrives,
		// won't turn this in-flight post into a failed one.
		hasPublishedTrends = true;
		Trends trends = (Trends) data.getSerializableExtra("data");
		if (trends != null) {
			trends.handleContent(getActivity(), getColor(R.color.game_hub_blue));

			// Inserted while a load is in flight, the post is flagged so the next clearStaleTrends
			// keeps it once instead of dropping it as a normal post.
			if (isLoading) {
				trends.setIsNotNeedToDel(true);
			}
			try {
				trendsList.add(0, trends);
				// The adapter may not exist yet when a result arrives before the list is bound, so
				// it is created here over the same list.
				if (this.trendsAdapter == null) {
					this.trendsAdapter = new TrendsAdapter(getActivity(),
							trendsList, getRefreshListView());
					setAdapter(trendsAdapter);
				} else {
					trendsAdapter.notifyDataSetChanged();
				}
				getListView().setSelection(0);
			} catch (Exception e) {
				if (AppLogger.isLogEnabled()) {
					AppLogger.logWarnWithTrace("subGameHubFragment", e);
				}
			}
			uploadTrends(trends, false);
		}
	}

	/**
	 * Acts only on the first post whose id equals the news source id. Actions 12 and 13 add a
	 * comment, whose text is built only when addComment accepts it, and 14 adds a favor. Every
	 * action then updates the names and redraws that row.
	 */
	public void onPushNews(PushNews news) {
		if (trendsList!=null){
			
			for (int i = 0; i < trendsList.size(); i++) {
				Trends trends = trendsList.get(i);
				if (trends.getId() == news.sourceId) {
					switch (news.action) {
					case 12:
					case 13:
						TrendsComment comment = new TrendsComment(news);
						if (trends.addComment(comment)) {
							trends.handleCommnet(getActivity(), comment,getColor(R.color.game_hub_blue));
							
						}
						break;

					case 14:
						TrendsFavor favor = new TrendsFavor(news);
						trends.addFavor(favor);
						trends.getFavorFriend(getActivity(), getColor(R.color.game_hub_blue));
						break;
					}
					
					trends.updateName(news.fromUid, news.fromName, news.toUid, news.toName);
					int index = trendsList.indexOf(trends);
					
					trendsAdapter.refreshItem(index);
					break;
				}
			}
		}
	}

	public void onEventMainThread(EBPublishTrends event) {
		// Events of type 1 are ignored, and only page type 0 takes the post; an empty list first
		// triggers a refresh.
		if (event.getType() == 1) {
			return;
		}
		if (pageType == 0) {
			Trends trends = event.getTrends();
			if (trends != null) {
				if (trendsList == null || trendsList.isEmpty()) {
					this.pullDownToRefresh();
				}
				if (trends.getSendStatus() == Trends.STATE_POST_FAIL) {
					sendingTrends.add(trends); // 若发送失败、需要在重试、将其保存到临时列表进行缓存
				}
				trends.handleContent(getActivity(), getColor(R.color.game_hub_blue));
				trendsList.add(0, trends);
				trendsAdapter.notifyDataSetChanged();
				notifyCountChanged();
			}
		}
	}

	// 清除已发送且无需保留的动态
	private void clearStaleTrends() {
		// On page type 0, normal posts without the keep flag are removed. Kept posts have the flag
		// cleared, so they survive one refresh only; the index advances only when nothing is
		// removed. For example, [normal, failed, normal flagged] becomes [failed, normal]. Other
		// page types clear the whole list.
		if (pageType == 0) {
			for (int i = 0; i < trendsList.size();) {
				if (trendsList.get(i).getSendStatus() == Trends.STATE_NORMAL
						&& !trendsList.get(i).isNotNeedToDel()) {
					trendsList.remove(i);
				} else {
					trendsList.get(i).setIsNotNeedToDel(false);
					++i;
				}
			}
		} else {
			trendsList.clear();
		}
	}

	public void setCountListener(TrendsCountListener l) {
		countListener = l;
	}

	@Override
	protected void uploadTrends(Trends dest, boolean narrow) {
		// Builds one upload item per picture, carrying its index, URL, origin flag and image type
		// with the cache key set; a post without pictures uploads with a null list.
		int size = dest.getPictures().size();
		List<UploadImageItem> imagesPathList = null;
		if (size > 0) {
			imagesPathList = new ArrayList<UploadImageItem>(size);
			for (int i = 0; i < size; i++) {
				UploadImageItem item = new UploadImageItem(i, 0, 0,
						dest.getPictures().get(i).getUrl());
				item.setOrigin(dest.getPictures().get(i).getIsOrigin());
				item.setImageType(dest.getPictures().get(i).getImageType());
				item.initCacheKey();
				imagesPathList.add(item);
			}
		}
		UploadManager.uploadTrends(dest, imagesPathList);
	}

	// 修改底下评论
	@Override
	protected void onCommentAdded(TrendsComment comment) {
		super.onCommentAdded(comment);
		// The post is found through the adapter by the comment's trends id, and its comment text
		// is rebuilt before only its row is redrawn.
		Trends dest = trendsAdapter.getTrendsById(comment.getTrendsId());
		if (dest != null) {
			dest.addComment(comment);
			dest.setCommented(1);
			dest.handleAllComment(getActivity(), getColor(R.color.game_hub_blue));
			trendsAdapter.refreshItem(trendsList.indexOf(dest));
		}
	}

	@Override
	protected void onCommentDeleted(TrendsComment comment) {
		super.onCommentDeleted(comment);
		// The comment is removed and the commented flag set to 0 before the comment text is
		// rebuilt.
		Trends dest = trendsAdapter.getTrendsById(comment.getTrendsId());
		if (dest != null) {
			dest.removeComment(comment);
			dest.setCommented(0);
			dest.handleAllComment(getActivity(), getColor(R.color.game_hub_blue));
			trendsAdapter.refreshItem(trendsList.indexOf(dest));
		}
	}

	@Override
	protected void onCommentTrendsDeleted(TrendsComment comment) {
		super.onCommentTrendsDeleted(comment);
		// The whole post is removed from the adapter's list when its comment event reports it
		// deleted.
		Trends dest = trendsAdapter.getTrendsById(comment.getTrendsId());
		if (dest != null) {
			trendsAdapter.getTrendsList().remove(dest);
			trendsAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void reportTrends(Trends trends) {
		// Opens the report screen with the post id and its author's uid.
		ReportActivity.start(getActivity(), 4,
				trends.getId(), trends.getUid());
	}

	@Override
	protected void onFavorAdded(TrendsFavor favor) {
		super.onFavorAdded(favor);
		// The new favor goes to the front, and the total count, favored flag and favor text are
		// updated to match.
		Trends dest = trendsAdapter.getTrendsById(favor.getTrendsId());
		if (dest != null) {
			dest.getFavors().add(0, favor);
			dest.setFavorTotalCount(dest.getFavorTotalCount() + 1);
			dest.setFavored(1);
			dest.getFavorFriend(getActivity(), getColor(R.color.game_hub_blue));
			trendsAdapter.refreshItem(trendsList.indexOf(dest));
		}
	}

	@Override
	protected void onFavorTrendsDeleted(TrendsFavor favor) {
		super.onFavorTrendsDeleted(favor);
		// The whole post is removed from the adapter's list when its favor event reports it
		// deleted.
		Trends dest = trendsAdapter.getTrendsById(favor.getTrendsId());
		if (dest != null) {
			trendsAdapter.getTrendsList().remove(dest);
			trendsAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onFavorDelete(TrendsFavor favor) {
		super.onFavorDelete(favor);
		// Reverses onFavorAdded: the favor is removed, the count lowered by one, the favored flag
		// cleared and the favor text rebuilt.
		Trends trends = trendsAdapter.getTrendsById(favor.getTrendsId());
		if (trends != null) {
			trends.getFavors().remove(favor);
			trends.setFavored(0);
			trends.setFavorTotalCount(trends.getFavorTotalCount() - 1);
			trends.getFavorFriend(getActivity(), getColor(R.color.game_hub_blue));
			trendsAdapter.refreshItem(trendsList.indexOf(trends));
		}
	}

	public void onListScrollStateChanged(LoadMoreListView view, int scrollState) {
		// 0 is the list's idle scroll state; the paging cursor is the last adapter item's id, or
		// -1 if none, and the page asked for holds 20.
		if (scrollState == 0) {
			if (AppLogger.isDebugEnabled()) {
				AppLogger.logDebug("HomeActivity",
						"SubGameHubFragment onScrollStateChanged isLoadMore = "
								+ isLoadMore + " last = "
								+ getRefreshListView().getLastVisiblePosition()
								+ " count - 5 = "
								+ (getRefreshListView().getCount() - 5)
								+ " pullload = "
								+ getRefreshListView().getPullLoad());
			}
			if (isScrolledNearEnd(view)) {
				isLoadMore = true;
				requesting = true;
				Trends tempTrends = (Trends) trendsAdapter
						.getItem(trendsAdapter.getCount() - 1);
				int prevCursor = tempTrends != null ? tempTrends.getId() : -1;
				requestTrends(2, prevCursor, 20);
			}
		}
	}

	@Override
	protected void showResponseError(SimpleResponse response) {

		super.showResponseError(response);
	}

	public interface TrendsCountListener {
		public void onCountChanged(int count);
	}

	protected void loadDataFromDb(List<Trends> localList) {
		if (AppLogger.isDebugEnabled()) {
			AppLogger.logDebug("HomeActivity",
					"SubGameHubFragment initDataFromDB " + pageType);
		}

		// When the fragment is detached, the refresh state is ended and the database list dropped.
		if (!isAdded() || getActivity() == null) {
			complete();
			return;
		}
		// Items already present, for example from restored state, are not added again.
		try {
			int length = localList.size();
			for (int i = 0; i < length; i++) {
				Trends trends = localList.get(i);
				if (!trendsList.contains(trends)) {
					trendsList.add(trends);
				}
			}
		} catch (Exception e) {
			if (AppLogger.isLogEnabled()) {
				AppLogger.logWarnWithTrace("subGameHubFragment", e);
			}
		}
		// Only page type 0 keeps unsent posts; they are moved to the top and their count reported
		// before the adapter is drawn.
		if (pageType == 0) {
			queueUnsentTrends();
			notifyCountChanged();
		}
		if (this.trendsAdapter == null) {
			this.trendsAdapter = new TrendsAdapter(getActivity(), trendsList,
					getRefreshListView());
			getListView().setAdapter(trendsAdapter);
		} else {
			trendsAdapter.notifyDataSetChanged();
		}

		// 开始向后台请求数据
		if (!NetworkUtils.isWifiOrMobile()) {
			complete();
			ToastUtils.showHubToast(AppInfoUtil.getString(R.string.net_error_tips));
		} else {
			requestTrends(0, 0, 0);
		}
	}

	public boolean onListTouchLoadMore(LoadMoreListView view, MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE: {
			if (AppLogger.isDebugEnabled()) {
				AppLogger.logDebug("HomeActivity",
						"SubGameHubFragment onTouch isLoadMore = " + isLoadMore
								+ " last = "
								+ getRefreshListView().getLastVisiblePosition()
								+ " count - 5 = "
								+ (getRefreshListView().getCount() - 5)
								+ " pullload = "
								+ getRefreshListView().getPullLoad());
			}
			// On a move near the end it starts the same 20-item page, shows the footer spinner and
			// consumes the event.
			if (isScrolledNearEnd(view)) {
				isLoadMore = true;
				requesting = true;
				Trends tempTrends = (Trends) trendsAdapter
						.getItem(trendsAdapter.getCount() - 1);
				int prevCursor = tempTrends != null ? tempTrends.getId() : -1;
				requestTrends(2, prevCursor, 20);
				view.showFooterLoading();
				return true;
			}
		}
			break;
		}
		return false;
	}

	@Override
	protected void removeFavorTrends(TrendsFavor favor) {
		super.removeFavorTrends(favor);
		Trends dest = trendsAdapter.getTrendsById(favor.getTrendsId());
		if (dest != null) {
			trendsAdapter.getTrendsList().remove(dest);
			trendsAdapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void bindData() {
		getRefreshListView().needHideFooter = false;
		// The adapter is built over trendsList before the base bindData, and the pull-down at the
		// end starts the first database load.
		trendsAdapter = new TrendsAdapter(getActivity(), trendsList, getRefreshListView());
		setAdapter(trendsAdapter);
		trendsAdapter.extraCommentCount = 6;
		trendsAdapter.setFragment(this);
		super.bindData();
		pullDownToRefresh();
	}

	@Override
	public void loadData(int reason) {
		if (AppLogger.isDebugEnabled()) {
			AppLogger.logDebug("HomeActivity",
					"SubGameHubFragment getData " + reason);
		}
		if (getRefreshListView() != null) {
			// Does nothing until the refresh list view exists.
			getRefreshListView().autoRefresh(showRefreshing);
			showRefreshing = false;
		}
	}

	@Override
	public void findView(View view) {
		super.findView(view);
		if (AppLogger.isDebugEnabled()) {
			AppLogger.logDebug("HomeActivity", "SubGameHubFragment findView " + pageType);
		}
		getRefreshListView().setCircleImageViewBgColor(R.color.pure_white);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		// Only what 0, the value TrendsLoadTask is created with, is handled, and msg.obj is taken
		// as the local list.
		if (msg.what == 0) {
			ArrayList<Trends> localList = (ArrayList<Trends>) msg.obj;
			loadDataFromDb(localList);
		}
	}

	// 处理OnActivityResult
	@Override
	public void handleOnActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.handleOnActivityResult(requestCode, resultCode, data);
		// Request 1 brings a newly published post; requests 4 and 5 bring changed and deleted
		// lists; results other than OK are ignored.
		if (requestCode == 1
				&& resultCode == Activity.RESULT_OK) {
			if (trendsList == null || trendsList.isEmpty()) {
				this.pullDownToRefresh();
			}
			insertPublishedTrends(data);
		} else if (requestCode == 4
				&& resultCode == Activity.RESULT_OK) {
			applyChangedTrends(data);
		} else if (requestCode == 5
				&& resultCode == Activity.RESULT_OK) {
			applyChangedTrends(data);
		}
	}

	// 处理OnSaveInstanceState
	@Override
	public void handleOnSaveInstanceState(Bundle arg0) {
		super.handleOnSaveInstanceState(arg0);
		if (AppLogger.isDebugEnabled()) {
			AppLogger.logDebug("HomeActivity",
					"SubGameHubFragment onSaveInstanceState");
		}
		// The same list onCreate reads back from the saved state under "trends".
		arg0.putSerializable("trends", trendsList);
	}

	public void queueUnsentTrends() {
		for (Trends trends : trendsList) {
			// Failed or posting items become failed and join the pending list once, unless a
			// publish is in flight. All pending items are then moved to the top in pending-list
			// order: [A, B failed, C] with pending [B] becomes [B, A, C].
			if (trends.getSendStatus() == Trends.STATE_POST_FAIL || trends.getSendStatus() == Trends.STATE_POSTING) {
				if (!hasPublishedTrends) {
					trends.setSendStatus(Trends.STATE_POST_FAIL);
					if (!sendingTrends.contains(trends)) {
						sendingTrends.add(trends);
					}
				}
			}
		}
		for (Trends trends : sendingTrends) {
			trendsList.remove(trends);
		}
		trendsList.addAll(0, sendingTrends);
	}

	public void notifyCountChanged() {
		if (countListener != null) {
			countListener.onCountChanged(sendingTrends.size());
		}
	}

	@Override
	public void onPageShown() {
		TrendsDao.saveAll(trendsList);
	}

	public void resendPendingTrends() {
		// 将本地持有的未发送完的数据上传给服务器
		for (Trends trends : sendingTrends) {
			// Only failed posts are switched to posting and uploaded, so posts already being sent
			// aren't uploaded twice.
			if (trends.getSendStatus() == Trends.STATE_POST_FAIL) {
				trends.setSendStatus(Trends.STATE_POSTING);
				uploadTrends(trends, false);
			}

		}
		// 重新加载发布动态的样式
		trendsAdapter.notifyDataSetChanged();
	}

	// ----------- Activity生命周期回调区

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		Bundle bundle = getArguments();
		// Posts from the arguments and from the saved state are both appended to trendsList.
		if (bundle != null) {
			gameId = getArguments().getInt("gameId");
			loadDataOnCreate = bundle.getBoolean("isLoadData");
			pageType = bundle.getInt("pageType");
			trendsId = bundle.getInt("trendsId");
			commendId = bundle.getInt("commendId", -1);

			Serializable trendsTemp = bundle.getSerializable("trends");
			if (trendsTemp != null) {
				trendsList.addAll((ArrayList<Trends>) trendsTemp);

			}

		}
		if (arg0 != null) {
			Serializable trendsTemp = arg0.getSerializable("trends");
			if (trendsTemp != null) {
				trendsList.addAll((ArrayList<Trends>) trendsTemp);
			}
		}
		if (AppLogger.isDebugEnabled()) {
			AppLogger.logDebug("HomeActivity", "SubGameHubFragment onCreate "
					+ pageType + " data = " + trendsList + " arg0 = " + arg0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (AppLogger.isDebugEnabled()) {
			AppLogger.logDebug("HomeActivity",
					"SubGameHubFragment onCreateView " + pageType);
		}
		rootView = inflater.inflate(R.layout.fragment_subgamehub, container,
				false);
		return rootView;
	}

	@Override
	public void onDestroy() {
		// Undoes the register call in setListener.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * 登陆
	 */
	public void onEventMainThread(LoginEvent event) {
		account = AppContext.getInstance().getAccount();
		// When the database load has already happened, needPullRefresh is set again so this
		// refresh reloads from the database first.
		if (!needPullRefresh) {
			needPullRefresh = true;
			this.pullDownToRefresh();
		}
	}

	/**
	 * 注销登陆
	 */
	public void onEventMainThread(LoginFlag event) {
		// Acts only when the list holds posts: it clears the list and the pending list and starts
		// a database-first refresh.
		if (trendsList != null && !trendsList.isEmpty()) {
			this.trendsList.clear();
			this.trendsAdapter.notifyDataSetChanged();
			this.needPullRefresh = true;
			this.pullDownToRefresh();
			if (this.sendingTrends != null) {
				this.sendingTrends.clear();
			}
		}
	}

	public void onEventMainThread(CodedMessage event) {
		if (event.isSuccess()) {
			// The event type carries the uid and the message carries the new nickname; an empty
			// nickname falls back to the cached user's name.
			int uid = event.getType();
			String nickName = event.getMessage();
			if (trendsList != null) {
				for (int i = 0, size = trendsList.size(); i < size; i++) {

					// 动态用户昵称更改
					if (trendsList.get(i).getUid() == uid) {
						if(nickName != null && nickName.length() > 0){
							trendsList.get(i).setNickname(nickName);
						}else{
							User user = userMap.get(uid);
							trendsList.get(i).setNickname(user.getNickname());
						}
						
					}
					// 动态用户评论更改
					if (trendsList.get(i).getComments() != null) {
						for (int j = 0, commentSize = trendsList.get(i).getComments().size(); j < commentSize; j++) {

							// 动态用户评论更改
							if (trendsList.get(i).getComments().get(j)
									.getFromUid() == uid) {
								if(nickName != null && nickName.length() > 0){
									trendsList.get(i).getComments().get(j)
											.setFromName(nickName);
								}else{
									User user = userMap.get(uid);
									trendsList.get(i).getComments().get(j)
											.setFromName(user.getNickname());
								}

								// The cached comment text at the same index is cleared after the
								// commenter's name changes.
								trendsList.get(i).getCommentsSpanableList()
										.set(j, null);
							}

						}

					}
					if (trendsList.get(i).getFavors() != null) {
						for (int j = 0, commentSize = trendsList.get(i).getFavors().size(); j < commentSize; j++) {
							// 动态点赞更改
							if (trendsList.get(i).getFavors().get(j).getUid() == uid) {
								if(nickName != null && nickName.length() > 0){
									trendsList.get(i).getFavors().get(j).setNickname(nickName);
								}else{
									User user = userMap.get(uid);
									trendsList.get(i).getFavors().get(j).setNickname(user.getNickname());
								}
							}

						}
						// The favor text is rebuilt for every post that has favors, whether or not
						// a name matched.
						trendsList.get(i).setFavorSpannableString(trendsList.get(i).getFavorFriend(getActivity(), getColor(R.color.game_hub_blue)));
					}
				}
			}
			trendsAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void pauseTrace() {

	}

	@Override
	protected String promptNoData() {
		return "你的游戏圈还没有内容哦\n点击右上角发布你最近的游戏经历吧~";
	}

	@Override
	protected void pullDownToRefresh() {
		super.pullDownToRefresh();
		if (AppLogger.isDebugEnabled()) {
			AppLogger.logDebug("HomeActivity",
					"SubGameHubFragment pullDownToRefresh " + pageType);
		}
		// Marks this as a refresh so onRequestSucceeded runs the stale clearing and resending
		// steps.
		isLoadMore = false;
		requestTrends(1, 0, 0);
	}

	@Override
	protected void pullUpToLoadMore() {
		super.pullUpToLoadMore();
		// Offline or while a load is running, no page is requested; the cursor is the last adapter
		// item's id, or -1.
		if (!NetworkUtils.isWifiOrMobile()) {
			complete();
			ToastUtils.showHubToast(AppInfoUtil.getString(R.string.net_error_tips));
			return;
		}
		if (!isLoading) {
			Trends tempTrends = (Trends) trendsAdapter.getItem(trendsAdapter.getCount() - 1);
			int prevCursor = tempTrends != null ? tempTrends.getId() : -1;
			isLoadMore = true;
			requestTrends(2, prevCursor, 20);
		}
		
	}

	@Override
	protected void setListener() {
		super.setListener();
		// Registers this fragment for the onEventMainThread handlers; trendsAdapter must already
		// exist here.
		EventBus.getDefault().register(this);
		trendsAdapter.setOnItemClickListener(itemClickListener);
		trendsAdapter.setOnItemLongClickListener(itemLongClickListener);
	}

	@Override
	protected void startTrace() {

	}

	public void onEventMainThread(TrendsUpdateEvent event) {
		Trends src = event.getBefore();
		Trends result = event.getAfter();
		SimpleResponse response = event.getResponse();
		// isSrc selects the success path, and shared posts also show a toast for either outcome.
		if (event.isSrc()) {
			if (src.isShare()) {
				ToastUtils.showToast(getActivity(), "分享成功");
			}
			onPublishSucceeded(src, result);
		} else {
			if (src.isShare()) {
				ToastUtils.showToast(getActivity(), "分享失败");
			}
			onPublishFailed(src, response);
		}
	}

	public void onEventMainThread(TrendsPageEvent event) {
		String url = "";
		// A page event is handled only when its next-cursor field equals this page's URL, so
		// fragments of other page types ignore it. A null list means failure.
		if (pageType == 0) {
			url = ApiUrls.getTrendsListUrl();
		} else if (pageType == 1) {
			url = ApiUrls.getHotTrendsListUrl();
		} else if (pageType == 2) {
			url = ApiUrls.getGameTrendsListUrl();
		} else{
			url = ApiUrls.getSingleTrendsUrl();
		}
		if (url.equals(event.getNextCursor())) {
			if (event.getTrendsList() == null) {
				onRequestFailed(event.getPageSize(), event.getPrevCursor());
			} else {
				onRequestSucceeded(event.getPageIndex(), event.getTrendsList());
			}
		}
	}

	public void onEventMainThread(TrendsChangedEvent event) {
		Trends trends = event.getTrends();
		for (int i = 0; i < trendsList.size(); i++) {
			// The first post with the same id is replaced by the event's copy after its content is
			// rebuilt.
			if (trendsList.get(i).getId() == trends.getId()) {
				trends.handleContent(getActivity(), getColor(R.color.game_hub_blue));
				trendsList.set(i, trends);
				trendsAdapter.notifyDataSetChanged();
				break;
			}
		}

	}
	
	/**
	 * 从列表中移除对应id的动态
	 */
	public void onEventMainThread(TrendsCountEvent event) {
		for (int i = 0; i < trendsList.size(); i++) {
			// Removes only the first post with the matching id.
			if (trendsList.get(i).getId() == event.getTrendsId()) {
				trendsList.remove(i);
				trendsAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public boolean isDataLoaded() {
		// Counts pending and failed posts too, so a list holding only unsent posts reports loaded
		// data.
		return trendsList.size() > 0;
	}


}
