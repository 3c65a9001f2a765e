/*
 * Opens SearchTypeSessionActivity through BaseSearchActivity.launchSearch when a session row is
 * clicked, passing the clicked position and an empty key.
 */
package com.zallarix.ccplayer.servicemodules.search.views;

import android.view.View;
import android.widget.AdapterView;

class SearchSessionClickListener implements AdapterView.OnItemClickListener {
    final SearchSessionView view;

    SearchSessionClickListener(SearchSessionView view) {
        this.view = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // this.view is the SearchSessionView field, not the clicked row parameter of the same
        // name.
        BaseSearchActivity.launchSearch(this.view.getContext(), SearchTypeSessionActivity.class, position, "");
    }
}
