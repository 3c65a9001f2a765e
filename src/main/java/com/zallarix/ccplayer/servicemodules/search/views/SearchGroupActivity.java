/*
 * Searches for groups and pages the results into a list that loads more when pulled from the end.
 * A search clears the list, shows the refresh indicator, queues a timeout and calls the loader.
 * onSuccess or onFailure then clears the searching flag and cancels that timeout. Pages are merged
 * by item id, so an item returned again replaces its old entry instead of being duplicated. The
 * loader is registered in fetchData and unregistered in onDestroy.
 */
package com.zallarix.ccplayer.servicemodules.search.views;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zallarix.ccplayer.app.TaskManager;
import com.zallarix.ccplayer.cache.AppConstants;
import com.zallarix.ccplayer.servicemodules.search.adapters.GroupApplySearchLoader;
import com.zallarix.ccplayer.servicemodules.search.adapters.SearchRequest;
import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;
import com.zallarix.ccplayer.servicemodules.session.activities.GroupArmyApplyActivity;
import com.zallarix.lib.pullToRefresh.library.PullToRefreshBase;
import com.orangegangsters.github.swiperefreshlayout.library.SwipeRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

/**
 * 加帮派页面（输入帮派号）
 */
public class SearchGroupActivity extends BaseSearchActivity {
	/**
	 * Launch extras are gTag, searchType, searchKey, isSearchFromService and src. getIntentData
	 * reads back gTag (default 0) and src (default 1) before handing the intent to the superclass.
	 */
	public static void start(Context context, int gTag, int searchType, String searchKey, boolean isSearchFromService,
			byte searchSource) {
		Intent intent = new Intent(context, SearchGroupActivity.class);
		intent.putExtra("gTag", gTag);
		intent.putExtra("searchType", searchType);
		intent.putExtra("searchKey", searchKey);
		intent.putExtra("isSearchFromService", isSearchFromService);
		intent.putExtra("src", searchSource);
		context.startActivity(intent);
	}

	private int groupTag;
	String searchKey2 = "";
	private byte searchSource;
	Boolean searching = false;

	void startSearch(String key) {
		if (!searching) {
			if (TextUtils.isEmpty(key)) {
				hideLoading();
			} else {
				searchView.setDirection(SwipeRefreshLayoutDirection.TOP);
				searchView.setRefreshing(true);

				showLoading();
				results.clear();
				adapter.notifyDataSetChanged();
				TaskManager.runUIDelayed(searchTimeoutTask, AppConstants.timeoutMillis);
				searching = true;
				dataSource.search(key, searchType);
			}
		}
	}

	/**
	 * Uses the same guard and timeout as startSearch, but leaves the list, the loading view and
	 * the refresh indicator untouched.
	 */
	final void startSilentSearch(String key) {
		if (!searching) {
			if (TextUtils.isEmpty(key)) {
				hideLoading();
			} else {
				TaskManager.runUIDelayed(searchTimeoutTask, AppConstants.timeoutMillis);
				searching = true;
				dataSource.search(key, searchType);
			}
		}
	}

	@Override
	protected void applySearchKey() {
		if (TextUtils.isEmpty(searchKey)) {
			searchView.setSearchHint("搜索帮派号/帮派名称");
		} else {
			searchView.setEditText(searchKey);
			searchView.post(new GroupSearchRefreshTask(this));
		}
	}

	/**
	 * Sets the loader's requestPage to -1 before each search started from the search box.
	 */
	@Override
	protected void loadData(SearchRequest source, String key, int type) {
		((GroupApplySearchLoader) source).requestPage = -1;
		startSearch(key);
	}

	private Runnable searchTimeoutTask = new GroupSearchErrorTask(this);

	@Override
	protected void bindData() {
		super.bindData();
		searchView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		searchView.setOnRefreshListener(new GroupSearchListListener(this));
	}

	@Override
	public void onFailure(int statusCode, String errorMessage) {
		searching = false;
		TaskManager.removeRunUI(searchTimeoutTask);
		// Status 0 shows the no-result prompt; any other status shows the content view.
		if (statusCode == 0) {
			showNoResult();
		} else {
			showContent();
		}
	}

	@Override
	public void onSuccess(Object object, String key, int type) {
		@SuppressWarnings("unchecked")
		List<ISearchItemModel> data = (List<ISearchItemModel>) object;
		showSearchResults(data, key, type);
	}

	@Override
	protected void fetchData() {
		dataSource = new GroupApplySearchLoader(this, searchType, groupTag, searchSource);
		((GroupApplySearchLoader) dataSource).register();
	}

	@Override
	protected void getIntentData(Intent intent) {
		this.groupTag = intent.getIntExtra("gTag", 0);
		searchSource = intent.getByteExtra("src", (byte) 1);
		super.getIntentData(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((GroupApplySearchLoader) dataSource).unregister();
	}

	public void onItemClicked(int position) {
		if(position < results.size()) {
			ISearchItemModel item = results.get(position);
			// Only items whose getGroupType is 2 open GroupArmyApplyActivity. Taps on other items,
			// and positions past the end of the list, do nothing.
			if (item.getGroupType() == 2) {
				GroupArmyApplyActivity.start(this, item.getId(), item.getImageUrl().getUrl(), item.getTitleText(),
						item.getCount(), "", item.getTag());
			}
		}
	}

	/**
	 * 展示搜索结果 如果列表中只有一个结果 那么直接打开该项
	 */
	public void showSearchResults(List<ISearchItemModel> data, String key, int type) {
		searchView.setDirection(SwipeRefreshLayoutDirection.NONE);

		searching = false;
		TaskManager.removeRunUI(searchTimeoutTask);
		hideLoading();
		if (results.size() == 1) {
			onItemClicked(0);
			results.clear();
			adapter.notifyDataSetChanged();
		} else {
			// Type 0 replaces the list and any other type appends to it. A page with fewer than 20
			// items turns off pull-to-load-more.
			if (type == 0) {
				results.clear();
			}
			if (data.size() < 20) {
				searchView.setMode(PullToRefreshBase.Mode.DISABLED);
			} else {
				searchView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			}
			ArrayList<ISearchItemModel> newItems = new ArrayList<ISearchItemModel>();
			// Merges by id with a nested scan. For existing ids 5 and 7 and incoming ids 7 and 9,
			// entry 7 is replaced in place and 9 is appended, giving 5, 7, 9.
			for (int newIndex = 0; newIndex < data.size(); newIndex++) {
				boolean newone = true;
				for (int oldIndex = 0; oldIndex < results.size(); oldIndex++) {
					if (data.get(newIndex).getId() == results.get(oldIndex).getId()) {
						results.set(oldIndex, data.get(newIndex));
						newone = false;
						break;
					}
				}
				if (newone) {
					newItems.add(data.get(newIndex));
				}
			}
			results.addAll(newItems);
			adapter.setKeywords(key);
			adapter.notifyDataSetChanged();
		}
	}

}
