/*
 * Searches articles for one game, given by the gid extra (default 0), and lists them with
 * StrategyItemAdapter. loadData only resets the loader and signals the view that a search is
 * starting. Results arrive through onSuccess and either replace the list or are appended to it.
 * Tapping a row opens the article detail screen.
 */
package com.zallarix.ccplayer.servicemodules.search.views;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zallarix.ccplayer.servicemodules.community.activities.GameStrategyDetailActivity;
import com.zallarix.ccplayer.servicemodules.community.models.GameStrategy;
import com.zallarix.ccplayer.servicemodules.search.adapters.ArticleSearchLoader;
import com.zallarix.ccplayer.servicemodules.search.adapters.SearchRequest;
import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;
import com.zallarix.util.AppInfoUtil;
import com.cyrovel.kxzd.R;

import java.util.List;

/**
 *社区搜索游戏攻略
 */
public class SearchStrategyActivity extends BaseSearchActivity {
	public static void start(Context context, int gid) {
		Intent intent = new Intent(context, SearchStrategyActivity.class);
		intent.putExtra("gid", gid);
		context.startActivity(intent);
	}

	private int gameId;

	@Override
	protected void bindData() {
		super.bindData();
		searchView.setEditTextHint("搜索文章");
	}

	@Override
	protected void fetchData() {
		dataSource = new ArticleSearchLoader(this, gameId);
	}

	@Override
	protected void getIntentData(Intent intent) {
		super.getIntentData(intent);
		gameId = intent.getIntExtra("gid", 0);
	}

	@Override
	protected void initAdapter() {
		adapter = new StrategyItemAdapter(this, results);
		searchView.setAdapter(adapter);
	}

	/**
	 * Does not call search itself. It resets the ArticleSearchLoader, hides the key tip and calls
	 * onSearchStart on the view.
	 */
	@Override
	protected void loadData(SearchRequest source, String key, int type) {
		((ArticleSearchLoader)source).reset();
		searchView.hideKeyTip();
		searchView.onSearchStart();
	}

	/**
	 * Any failure, whatever its status, just calls showContent.
	 */
	@Override
	public void onFailure(int statusCode, String errorMessage) {
		showContent();
	}

	@Override
	public void onSuccess(Object object, String key, int type) {
		@SuppressWarnings("unchecked")
		List<ISearchItemModel> data = (List<ISearchItemModel>) object;
		showSearchResults(data, key, type);
	}

	/**
	 * Overridden as empty, so this screen sets no pull mode here.
	 */
	@Override
	protected void setupPullMode() {
	}

	/**
	 * A page with fewer than 20 items disables pull-to-load-more. Type 1 clears the list first,
	 * and other types append. If the list is empty afterwards the no-article prompt is shown;
	 * otherwise onSearchReset is called.
	 */
	public void showSearchResults(List<ISearchItemModel> data, String key, int type) {
		hideLoading();
		if (data.size() < 20) {
			searchView.setPullLoadEnable(false);
		}
		if (type == 1) {
			results.clear();
		}
		adapter.setKeywords(key);
		results.addAll(data);
		adapter.notifyDataSetChanged();
		if (results.isEmpty()) {
			showNoResult();
		} else {
			if (results.size() > 0) {
				searchView.onSearchReset();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Every element of results must be a GameStrategy, because the row is cast before its
		// fields are passed on together with this page's gameId.
		if (position >= 0 && position < results.size()) {
             final GameStrategy gameStrategy = (GameStrategy) results.get(position);
             GameStrategyDetailActivity.startToMe(getContext(),
                     gameStrategy.getSId(),
                     gameId,
                     gameStrategy.getTitle(),
                     gameStrategy.getImg(),
                     gameStrategy.getUrl(),
                     gameStrategy.getBrief(),
                     gameStrategy.getCollectId(),
                     false);

		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public String getAnalyticsTitle() {
		return AppInfoUtil.getString(R.string.search_strategy_page);
	}

	@Override
	protected void setListener() {
		super.setListener();
		// Refresh events from the list go to StrategyListListener, which is attached after the
		// base listeners.
		searchView.setOnRefreshListener(new StrategyListListener(this));
	}

	@Override
	public void showNoResult() {
		searchView.showEmptyPrompt("暂时没有相关文章，尝试一下其他吧");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
