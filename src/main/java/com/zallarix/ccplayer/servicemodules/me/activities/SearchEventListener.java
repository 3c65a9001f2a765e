/*
 * Passes the search box's two events on to the gift search activity: clearing the box empties the
 * list, and submitting runs a search for the entered term.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import com.zallarix.widget.BaseSearchView;

class SearchEventListener implements BaseSearchView.SearchListener {
	final SearchGiftActivity activity;

	SearchEventListener(SearchGiftActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClear() {
		activity.clearAdapter();
	}

	@Override
	public void onSearch(String term) {
		activity.search(term);
	}

}
