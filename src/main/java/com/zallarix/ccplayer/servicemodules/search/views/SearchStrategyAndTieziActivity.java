/*
 * Searches two kinds of content for one group, given by the gId extra (default -1), and shows one
 * result model for each kind that is not empty. The loader answers with a list of two lists,
 * articles first and tiezis second. showCombinedResults turns these into models and hands them to
 * the view. Opening the screen logs the sq_search event.
 */
package com.zallarix.ccplayer.servicemodules.search.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zallarix.ccplayer.servicemodules.search.adapters.SearchRequest;
import com.zallarix.ccplayer.servicemodules.search.adapters.TieziStrategySearchLoader;
import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;
import com.zallarix.ccplayer.servicemodules.search.models.SearchStrategyAndTieziModel;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.StatisticsUtil;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;
import java.util.List;

/**
 *社区搜索游戏攻略和帖子
 */
public class SearchStrategyAndTieziActivity extends BaseMultipleSearchActivity {
	public static void start(Context context, int id) {
		StatisticsUtil.onEvent(context, "sq_search");
		Intent intent = new Intent(context, SearchStrategyAndTieziActivity.class);
		intent.putExtra("gId", id);
		context.startActivity(intent);
	}

	private int groupId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected SearchRequest createDataSource() {
		return new TieziStrategySearchLoader(this, groupId);
	}

	@Override
	protected void getIntentData(Intent intent) {
		super.getIntentData(intent);
		groupId = intent.getIntExtra("gId", -1);
	}

	@Override
	protected void loadData(SearchRequest source, String key, int type) {
		TieziStrategySearchLoader loader = (TieziStrategySearchLoader) source;
		loader.reset();
		searchView.hideKeyTip();
		// Type 3 is always used here, and the type passed in is ignored.
		loader.search(key, 3);
	}

	@Override
	public String getAnalyticsTitle() {
		return AppInfoUtil.getString(R.string.search_strategy_tie_zi_page);
	}

	@Override
	protected String getHintText() {
		return "搜索文章或帖子";
	}

	@Override
	public void onSuccess(Object object, String key, int type) {
		@SuppressWarnings("unchecked")
		List<List<ISearchItemModel>> data = (List<List<ISearchItemModel>>) object;
		showSearchResults(data, key, type);
	}

	@Override
	public void onFailure(int statusCode, String errorMessage) {
		// Any failure shows the network state, whatever the status code.
		searchView.showNetworkState();
	}

	/**
	 * Fixes both sparse counts at 0, index at 3 and off at 1. On this path, results therefore
	 * always go to showResults and the no-data tip is always set.
	 */
	public void showSearchResults(List<List<ISearchItemModel>> data, String key, int type) {
		int articleSparse = 0;
		int tieziSparse = 0;
		int index = 3;
		int off = 1;
		showCombinedResults(data, key, articleSparse, tieziSparse, index, off);
	}

	@Override
	public void notifyDataSetChanged() {

	}

	public void showCombinedResults(List<List<ISearchItemModel>> data, String key, int articleSparse, int tieziSparse, int index,
									int off) {
		// data must hold at least two lists, with articles at index 0 and tiezis at index 1;
		// otherwise get throws.
		List<ISearchItemModel> articles = data.get(0);
		List<ISearchItemModel> tiezis = data.get(1);
		ArrayList<SearchStrategyAndTieziModel> models = new ArrayList<SearchStrategyAndTieziModel>(2);

		// A model is built only for a list that is not empty, with code 1 for articles and 2 for
		// tiezis, so models holds zero, one or two entries.
		if (articles.size() > 0) {
			SearchStrategyAndTieziModel strategy = new SearchStrategyAndTieziModel(1,
					groupId, articles, key, off, articleSparse);
			models.add(strategy);
		}
		if (tiezis.size() > 0) {
			SearchStrategyAndTieziModel tiezi = new SearchStrategyAndTieziModel(2,
					groupId, tiezis, key, off, tieziSparse);
			models.add(tiezi);
		}
		// Index 3 shows the models through the fragment manager, 1 or 2 only sets tab data, and
		// any other value skips the view update.
		switch (index) {
		case 3:
			searchView.showResults(models, getSupportFragmentManager());
			break;
		case 1:
			searchView.setTabData(models);
			break;
		case 2:
			searchView.setTabData(models);
			break;
		default:
			break;
		}
		searchView.hideEmptyPrompt();
		if (articleSparse == 0 && tieziSparse == 0) {
			searchView.setEmptyTipsForNoData(AppInfoUtil.getString(R.string.no_search_result));
		} else {
			searchView.setEmptyViewVisible(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
