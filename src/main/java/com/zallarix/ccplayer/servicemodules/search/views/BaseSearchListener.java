/*
 * Forwards search-box events to a BaseSearchActivity. A new key is stored, the result list is
 * emptied and redrawn, and then a load starts. Clearing the box only empties the list.
 */
package com.zallarix.ccplayer.servicemodules.search.views;

import com.zallarix.widget.BaseSearchView;

class BaseSearchListener implements BaseSearchView.SearchListener {

	final BaseSearchActivity activity;

	BaseSearchListener(BaseSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSearch(String key) {
		activity.searchKey = key;
		activity.results.clear();
		activity.adapter.notifyDataSetChanged();
		activity.loadData(activity.dataSource, key, activity.searchType);
	}

	@Override
	public void onClear() {
		activity.results.clear();
		activity.adapter.notifyDataSetChanged();
	}

}
