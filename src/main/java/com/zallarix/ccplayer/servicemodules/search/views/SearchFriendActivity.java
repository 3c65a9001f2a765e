/*
 * Looks up a user by account key and opens that user's profile when exactly one match comes back;
 * results are not listed. startSearch is guarded by the searching flag, so only one request is
 * outstanding at a time. onFailure and showSearchResults both reset that flag and cancel the
 * timeout task. The loader is registered in fetchData and unregistered in onDestroy.
 */
package com.zallarix.ccplayer.servicemodules.search.views;

import android.text.TextUtils;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.app.TaskManager;
import com.zallarix.ccplayer.cache.AppConstants;
import com.zallarix.ccplayer.servicemodules.me.activities.VisitUserActivity;
import com.zallarix.ccplayer.servicemodules.search.adapters.EventSearchLoader;
import com.zallarix.ccplayer.servicemodules.search.adapters.SearchRequest;
import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;
import com.zallarix.lib.pullToRefresh.library.PullToRefreshBase;
import com.zallarix.util.AppInfoUtil;
import com.cyrovel.kxzd.R;
import com.orangegangsters.github.swiperefreshlayout.library.SwipeRefreshLayoutDirection;

import java.util.List;

/**
 * 加好友页面（输入悠号）
 */
public class SearchFriendActivity extends BaseSearchActivity {
	Boolean searching = false;

	/**
	 * Does nothing while a request is outstanding. An empty key just hides the loading state. A
	 * key that matches the signed-in account's getWjacct value, ignoring case, shows a dialog
	 * instead of searching.
	 */
	void startSearch(String key) {
		if (!searching) {
			if (TextUtils.isEmpty(key)) {
				searching = false;
				hideLoading();
			} else if (key.equalsIgnoreCase(AppContext.getInstance().getAccount().getWjacct())) {
				showCommonDialog(AppInfoUtil.getString(R.string.hint_add_self_to_contacts));
				searching = false;
				hideLoading();
				searchView.onNetworkUnavailable();
			} else {
				searchView.setDirection(SwipeRefreshLayoutDirection.TOP);
				searchView.setRefreshing(true);

				showLoading();
				results.clear();
				adapter.notifyDataSetChanged();
				// The timeout is queued before the request goes out, so it fires if neither
				// callback arrives within AppConstants.timeoutMillis. Both callbacks remove it.
				TaskManager.runUIDelayed(searchTimeoutTask, AppConstants.timeoutMillis);
				searching = true;
				dataSource.search(key, searchType);
			}
		}
	}

	@Override
	protected void applySearchKey() {
		if (TextUtils.isEmpty(searchKey)) {
			searchView.setSearchHint(getHintText());
		} else {
			searchView.setEditText(searchKey);
			// With a preset key, the search runs from a task posted to the view, so it starts on a
			// later pass of the UI thread rather than during setup.
			searchView.post(new FriendSearchRefreshTask(this));
		}
	}

	@Override
	protected void loadData(SearchRequest source, String key, int type) {
		startSearch(key);
	}

	@Override
	protected void bindData() {
		super.bindData();
		searchView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	@Override
	public void onFailure(int statusCode, String errorMessage) {
		searching = false;
		TaskManager.removeRunUI(searchTimeoutTask);
		// Status 2 leaves the screen as it is, status 0 shows the no-result prompt, and any other
		// code shows the content view.
		if (statusCode != 2) {
			if (statusCode == 0) {
				showNoResult();
			} else {
				showContent();
			}
		}
	}

	@Override
	public void onSuccess(Object object, String key, int type) {
		@SuppressWarnings("unchecked")
		List<ISearchItemModel> list = (List<ISearchItemModel>) object;
		showSearchResults(list, key, type);
	}


	/**
	 * The same Runnable instance is both queued and removed, which is what lets removeRunUI cancel
	 * the pending timeout.
	 */
	private Runnable searchTimeoutTask = new FriendSearchErrorTask(this);

	@Override
	protected void fetchData() {
		// register here is paired with unregister in onDestroy.
		dataSource = new EventSearchLoader(this, searchType);
		((EventSearchLoader) dataSource).register();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((EventSearchLoader) dataSource).unregister();
	}

	@Override
	protected String getHintText() {
		return AppInfoUtil.getString(R.string.enter_others_youxin_account);
	}

	/**
	 * 打开用户详情
	 */
	public void openUserProfile(ISearchItemModel item) {
		if (item != null) {
			VisitUserActivity.startVisitUser(this, item.getId(),item.getTitleText(),item.getImageUrl().getUrl(),null,null,null,null,null);
		}
	}

	/**
	 * 展示搜索结果 如果只搜到一个也 那么直接跳到个人中心
	 */
	public void showSearchResults(List<ISearchItemModel> data, String key, int type) {
		searchView.setDirection(SwipeRefreshLayoutDirection.NONE);

		searching = false;
		TaskManager.removeRunUI(searchTimeoutTask);
		hideLoading();
		// Only a single match leads anywhere, by opening that profile; zero or several matches
		// just end the loading state.
		if (data.size() == 1) {
			openUserProfile(data.get(0));
		}
		searchView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

}
