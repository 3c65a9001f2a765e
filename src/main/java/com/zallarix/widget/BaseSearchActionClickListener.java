/*
 * Click handler that starts a search on the owning BaseSearchView by calling its performSearch
 * each time the attached view is clicked.
 */
package com.zallarix.widget;

import android.view.View;

/**
 * 搜索按钮
 */
class BaseSearchActionClickListener implements View.OnClickListener {

    final BaseSearchView searchView;

    BaseSearchActionClickListener(BaseSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onClick(View v) {
        searchView.performSearch();
    }
}
