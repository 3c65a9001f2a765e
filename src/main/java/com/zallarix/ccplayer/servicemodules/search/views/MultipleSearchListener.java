/*
 * Forwards search-box events to a BaseMultipleSearchActivity. A search stores the key and always
 * loads with type 1, while clearing the box does nothing.
 */
package com.zallarix.ccplayer.servicemodules.search.views;

import com.zallarix.widget.BaseSearchView;

class MultipleSearchListener implements BaseSearchView.SearchListener {

	final BaseMultipleSearchActivity activity;

	MultipleSearchListener(BaseMultipleSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSearch(String key) {
		activity.searchKey = key;
		activity.loadData(activity.dataSource, key, 1);
	}

	@Override
	public void onClear() {
	}

}
